/*
 * Builds one InterstitialAdController from the given presenter and log sink on each register call,
 * and hands it to the config helper as the interceptor for interstitial promos.
 */
package app.ads.interstitial

import ads.AdPresenter
import app.config2.ConfigHelper
import com.dradario.custompromos.promos.promo.PromoType
import logging.LogSink

class InterstitialPromoRegistrar internal constructor(
    private val configHelper: ConfigHelper
) {

    fun register(
        adsManagerInterstitial: AdPresenter,
        logger: LogSink
    ) {
        configHelper.registerInterceptor(
            PromoType.INTERSTITIAL,
            InterstitialAdController(adsManagerInterstitial, logger)
        )
    }
}
