/*
 * A system alert promo of type SYSTEM_ALERT. Its title, body, action-button and close-button texts
 * are copied from the system alert creative once, at construction.
 */
package app.promo.model

import com.dradario.custompromos.promos.promo.PromoType

import app.creative.model.SystemAlertCreative

internal class SystemAlertPromoImpl(
    promoConfigData: PromoConfigData,
    creative: SystemAlertCreative
) : AbstractPromo(PromoType.SYSTEM_ALERT, promoConfigData), SystemAlertPromo {
    override val titleText = creative.titleText
    override val bodyText = creative.bodyText
    override val actionButtonText = creative.actionButtonText
    override val closeButtonText = creative.closeButtonText
}
