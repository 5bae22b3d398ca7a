/*
 * Contract for system alert promos: four texts, one each for the title, the body and the two
 * buttons.
 */
package app.promo.model

import promo.PromoConfig

interface SystemAlertPromo : PromoConfig {
    val titleText: String
    val bodyText: String
    val actionButtonText: String
    val closeButtonText: String
}
