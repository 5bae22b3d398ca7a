/*
 * Contract for custom promos: a free-form payload map and a campaign key.
 */
package app.promo.model

import promo.PromoConfig

interface CustomPromo : PromoConfig {
    val payload: Map<String, Any?>
    val campaignKey: String
}
