package ads.bridge

import ads.AdConfig
import app.promo2.FeatureCache
import io.reactivex.Single as r_2

class RemoteAdConfigProvider(private val remoteConfig: FeatureCache) : ads.AdConfigProvider {

    /**
     * Copies the remote ad feature into AdConfig positionally, so the arguments must stay in the
     * constructor's parameter order.
     */
    override fun loadAdConfig(): r_2<AdConfig> = remoteConfig.getAdConfigFeature().map { config ->
        AdConfig(
                config.appId,
                config.bannerConfig.id,
                config.bannerConfig.enabled,
                config.interstitialConfig.id,
                config.interstitialConfig.enabled,
                config.interstitialConfig.impressionsLimit,
                config.rewardedVideoConfig.id,
                config.rewardedVideoConfig.enabled,
                config.nativeBannerConfig.id,
                config.nativeBannerConfig.enabled
        )
    }
}
