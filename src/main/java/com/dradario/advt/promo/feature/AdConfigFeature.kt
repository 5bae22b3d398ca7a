package com.dradario.advt.promo.feature

import features.Feature
import promo.annotations.FieldAlias

/**
 * Remote ad configuration (app id and one unit per ad type). Every unit is off until the remote
 * config turns it on; an interstitial limit of -1 means unlimited.
 */
class AdConfigFeature : Feature {

    override val key: String = KEY

    @FieldAlias("app_id")
    var appId: String = ""

    @FieldAlias("banner")
    var bannerConfig: UnitConfig = UnitConfig()

    @FieldAlias("interstitial")
    var interstitialConfig: InterstitialUnitConfig = InterstitialUnitConfig()

    @FieldAlias("rewarded_video")
    var rewardedVideoConfig: UnitConfig = UnitConfig()

    @FieldAlias("native_banner")
    var nativeBannerConfig: UnitConfig = UnitConfig()

    open class UnitConfig {
        @FieldAlias("id")
        var id: String = ""

        @FieldAlias("enabled")
        var enabled: Boolean = false
    }

    class InterstitialUnitConfig : UnitConfig() {
        @FieldAlias("impressions_limit")
        var impressionsLimit: Int = -1
    }

    companion object {
        const val KEY = "ad_config_app_lovin_max"
    }
}
