package app.ads.interstitial

import ads.ValvaBexListener
import ads.AdPresenter
import app.promo.model.InterstitialPromo
import app.promo3.BaseInterstitialInterceptor
import logging.LogSink

/**
 * Interceptor that loads and shows interstitial promos through the ads manager.
 */
class InterstitialAdController(
    private val adsManager: AdPresenter,
    logger: LogSink
) : BaseInterstitialInterceptor(
    logger = logger
) {

    override fun onTimeout() {
        // Nothing to do here.
    }

    /**
     * Only load success and load failure reach the caller. Shown, clicked, closed and unavailable
     * events during loading are dropped. Each call registers a new listener.
     */
    override fun loadInterstitial(
        config: InterstitialPromo,
        onInterstitialLoaded: () -> Unit,
        onInterstitialFailedToLoad: () -> Unit
    ) {
        adsManager.loadAd(
            config.placementId,
            object : ValvaBexListener {
                override fun onAdLoaded() {
                    onInterstitialLoaded.invoke()
                }

                override fun onAdFailedToLoad() {
                    onInterstitialFailedToLoad.invoke()
                }

                override fun onAdUnavailable() {
                    // Nothing to do here.
                }

                override fun onAdShown() {
                    // Nothing to do here.
                }

                override fun onAdClicked() {
                    // Nothing to do here.
                }

                override fun onAdClosed() {
                    // Nothing to do here.
                }
            }
        )
    }

    /**
     * trackImpression drives the show. Click and close are forwarded to their callbacks. Shown and
     * load events arriving here are ignored.
     */
    override fun showInterstitial(
        config: InterstitialPromo,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    ) {
        adsManager.trackImpression(
            config.placementId,
            object : ValvaBexListener {
                override fun onAdClicked() {
                    onInterstitialClicked.invoke()
                }

                override fun onAdClosed() {
                    onInterstitialClosed.invoke()
                }

                // An unavailable ad is reported as a failure to show.
                override fun onAdUnavailable() {
                    onInterstitialFailedToShow.invoke()
                }

                override fun onAdShown() {
                    // Nothing to do here.
                }

                override fun onAdFailedToLoad() {
                    // Nothing to do here.
                }

                override fun onAdLoaded() {
                    // Nothing to do here.
                }
            }
        )
    }
}
