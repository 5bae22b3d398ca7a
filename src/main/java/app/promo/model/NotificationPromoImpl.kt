/*
 * Contract for notification promos: title, body and close-button texts.
 */
package app.promo.model

import promo.PromoConfig

interface NotificationPromo : PromoConfig {
    val titleText: String
    val bodyText: String
    val closeButtonText: String
}
