/*
 * Builds the ads module's AdConfig from the remote feature cache's ad config feature and emits it
 * as a Single.
 */
package ads.bridge

import ads.config.AdConfig
import ads.config.AdUnitConfig
import ads.config.InterstitialConfig
import app.promo2.FeatureCache
import io.reactivex.Single
class RemoteAdConfigProvider(private val remoteConfig: FeatureCache) : ads.AdConfigProvider {

    /**
     * The mapping copies field by field: app id, then banner, interstitial (with its impressions
     * limit), rewarded video and native banner units. The arguments are positional, so their order
     * must match AdConfig's constructor.
     */
    override fun loadAdConfig(): Single<AdConfig> = remoteConfig.adConfigFeature().map { config ->
        AdConfig(
                config.appId,
                AdUnitConfig(config.bannerConfig.id,
                config.bannerConfig.enabled),
                InterstitialConfig(config.interstitialConfig.id,
                config.interstitialConfig.enabled,
                config.interstitialConfig.impressionsLimit),
                AdUnitConfig(config.rewardedVideoConfig.id,
                config.rewardedVideoConfig.enabled),
                AdUnitConfig(config.nativeBannerConfig.id,
                config.nativeBannerConfig.enabled)
        )
    }
}
