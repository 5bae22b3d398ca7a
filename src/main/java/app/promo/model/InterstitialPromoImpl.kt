package app.promo.model

import promo.PromoConfig

/**
 * Interstitial contract: load timeout in seconds and a pre-cache step.
 */
internal interface InterstitialPromo : PromoConfig {
    fun getLoadTimeoutSeconds(): Int
    fun getPreCacheStep(): Int
}
