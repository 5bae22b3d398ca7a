/*
 * Holds the app id and one ad unit config per ad type; lookups map an AdvtType to its unit config
 * and read that unit's enabled flag.
 */
package ads.config

import ads2.AdvtType

/**
 * Config for ads displaying.
 */
data class AdConfig(
    val appId: String,
    val bannerConfig: AdUnitConfig,
    val interstitialConfig: InterstitialConfig,
    val rewardedVideoConfig: AdUnitConfig,
    val nativeBannerConfig: AdUnitConfig
) {

    /**
     * A limit of -1 means unlimited and becomes Int.MAX_VALUE; any other negative, such as -5, is
     * clamped to 0; zero and positive values pass through unchanged.
     */
    val interstitialImpressionLimit: Int get() {
        var result = interstitialConfig.impressionsLimit
        if (result == -1)
            return Int.MAX_VALUE
        if (result < 0)
            result = 0
        return result
    }

    fun configFor(type: AdvtType): AdUnitConfig = when (type) {
        AdvtType.BANNER -> bannerConfig
        AdvtType.INTERSTITIAL -> interstitialConfig
        AdvtType.REWARDED_VIDEO -> rewardedVideoConfig
    }

    fun isAdTypeEnabled(advtType: AdvtType): Boolean {
        return configFor(advtType).isEnabled
    }
}
