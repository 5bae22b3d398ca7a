/*
 * A notification promo of type NOTIFICATION that copies its title, body and close-button texts
 * from the notification creative once, at construction.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import app.creative.model.NotificationCreative

internal class NotificationPromoImpl(
    promoConfigData: PromoConfigData,
    creative: NotificationCreative
) : AbstractPromo(PromoType.NOTIFICATION, promoConfigData), NotificationPromo {
    override val titleText: String = creative.titleText
    override val bodyText: String = creative.bodyText
    override val closeButtonText: String = creative.closeButtonText
}
