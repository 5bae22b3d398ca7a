package app.promo3

import android.os.Handler
import android.os.Looper
import app.promo.model.InterstitialPromo
import app.promo3.PromoInterceptor.InterceptResult.ACTION_CONSUMED
import app.promo3.PromoInterceptor.InterceptResult.ACTION_IGNORED
import logging.LogSink
import promo.PromoConfig
import promo2.PromoAction
import promo2.PromoAction.PROMO_IMPRESSION
import promo2.PromoAction.PROMO_PRECACHE
import java.util.concurrent.TimeUnit

/**
 * Base class for interstitial interceptors. It handles the logic of loading, showing and dismissing the interstitial.
 * @param logger the logger to use.
 * @see InterstitialPromo
 * @see logging.LogSink
 */
abstract class BaseInterstitialInterceptor(
    val logger: LogSink,
) : PromoInterceptor() {

    /**
     * Only InterstitialPromo is handled, and only PROMO_PRECACHE and PROMO_IMPRESSION are
     * consumed. Other configs are logged, and other actions pass through as ignored.
     */
    override fun intercept(
        promoAction: PromoAction,
        promoConfig: PromoConfig,
        flowController: FlowController
    ): InterceptResult =
        if (promoConfig is InterstitialPromo) {
            when (promoAction) {
                // A precache is consumed without calling any flowController callback.
                PROMO_PRECACHE -> {
                    // schedule precache
                    precache(promoConfig)
                    ACTION_CONSUMED
                }
                PROMO_IMPRESSION -> {
                    // schedule show
                    showWithTimeout(promoConfig, flowController)
                    ACTION_CONSUMED
                }
                else -> {
                    ACTION_IGNORED
                }
            }
        } else {
            logger.error(TAG, "Invalid promo config type for interstitial: ${promoConfig::class.java}")
            ACTION_IGNORED
        }

    /**
     * The timeout and load callbacks race. timedOut turns load callbacks that arrive after the
     * timeout into no-ops, and an earlier load result removes the timeout. Either way, this method
     * reaches onFinished through only one of them.
     */
    fun showWithTimeout(promoConfig: InterstitialPromo, flowController: FlowController) {
        var timedOut = false

        val handler = Handler(Looper.getMainLooper())
        // For example, loadTimeoutSeconds = 5 gives a delay of 5000 ms.
        val timeout = TimeUnit.SECONDS.toMillis(promoConfig.getLoadTimeoutSeconds().toLong())
        val timeoutRunnable = Runnable {
            // The flag is set first, so load callbacks that arrive after this point are skipped.
            timedOut = true
            onTimeout()
            flowController.onFinished()
        }

        // post timeout runnable
        handler.postDelayed(
            timeoutRunnable, timeout
        )

        // start loading an interstitial
        loadInterstitial(promoConfig, {
            if (!timedOut) {
                handler.removeCallbacks(timeoutRunnable)
                loadAndShow(promoConfig, flowController)
            }
        }, {
            if (!timedOut) {
                // cancel timeout, since it failed to load
                handler.removeCallbacks(timeoutRunnable)
                flowController.onFinished()
            }
        })
    }

    fun precache(promoConfig: InterstitialPromo) {
        // Callbacks are empty, so the outcome of a precache load is reported nowhere.
        loadInterstitial(promoConfig, {}, {})
    }

    fun loadAndShow(promoConfig: InterstitialPromo, flowController: FlowController) {
        // Set by a click so that the close callback knows whether to send only onClosed.
        var loaded = false

        showInterstitial(promoConfig, {
            // interstitial clicked
            loaded = true
            flowController.notifyPrecacheOnly()
        }, {
            // After a click, notifyPrecacheOnly has already run, so closing sends only onClosed.
            // Without a click, the impression callback is sent before onClosed.
            if (loaded) { // impression already sent, dismiss
                flowController.dismiss()
            } else { // impression wasn't sent, send impression and dismiss
                flowController.notifyImpressionAndDismiss()
            }
        }, {
            // interstitial failed to show
            flowController.onFinished()
        })
    }

    /**
     * Called when the interstitial timeout occurs.
     */
    abstract fun onTimeout()

    /**
     * Loads the interstitial.
     * @param config the promo config to use.
     * @param onInterstitialLoaded called when the interstitial is loaded.
     * @param onInterstitialFailedToLoad called when the interstitial fails to load.
     */
    abstract fun loadInterstitial(
        config: InterstitialPromo,
        onInterstitialLoaded: () -> Unit,
        onInterstitialFailedToLoad: () -> Unit
    )

    /**
     * Shows the interstitial.
     * @param config the promo config to use.
     * @param onInterstitialClicked called when the interstitial is clicked.
     * @param onInterstitialClosed called when the interstitial is closed.
     * @param onInterstitialFailedToShow called when the interstitial fails to show.
     */
    abstract fun showInterstitial(
        config: InterstitialPromo,
        onInterstitialClicked: () -> Unit,
        onInterstitialClosed: () -> Unit,
        onInterstitialFailedToShow: () -> Unit
    )

    companion object {
        private const val TAG = "BaseInterstitialInterceptor"
    }

}
