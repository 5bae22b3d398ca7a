/*
 * Contract for interstitial promos. placementId defaults to title, which for subclasses of
 * AbstractPromo is the campaign name.
 */
package app.promo.model

import promo.PromoConfig

interface InterstitialPromo : PromoConfig {
    fun getLoadTimeoutSeconds(): Int
    fun getPreCacheStep(): Int
    val placementId: String get() = title
}
