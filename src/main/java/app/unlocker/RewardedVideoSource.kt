/*
 * Supplies rewarded videos through an ad manager and turns its callbacks into SourceListener
 * events. load and show both re-register the single ad listener, reset its retry count, and start
 * a no-fill timer that reports onNoFill after ON_NO_FILL_TIMER (20) unless a load or open event
 * cancels it. A failed load or show is retried by reloading until maxRetryCount retries are used
 * up; the failure is then reported as no-fill, network error or video error. setListener must be
 * called before any timer or ad callback fires.
 */
package app.unlocker

import ads2.Advt
import ads2.AdvtError
import ads2.AdvtListener
import ads2.AdvtManager
import ads2.AdvtType.REWARDED_VIDEO
import android.app.Activity
import java.lang.ref.WeakReference
import unlock.SourceListener
import unlock.UnlockSource

abstract class RewardedVideoSource(
    activity: Activity,
    private val manager: AdvtManager,
    private val maxRetryCount: Int
) : UnlockSource {
    /**
     * Reading it before setListener has run throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: SourceListener

    private val timer = Timer()
    /**
     * Held weakly so the source doesn't keep a destroyed activity in memory.
     */
    private val activityRef = WeakReference(activity)

    private val adListener = RewardedAdListener()

    override fun isReady(): Boolean = manager.isReady()

    override fun setListener(listener: SourceListener) {
        UnlockerLogger.log(TAG, "setListener")
        this.listener = listener
    }

    override fun show(impressionSource: String) {
        UnlockerLogger.log(TAG, "show rewarded video")
        startNoFillTimer()
        // If the activity is already gone, nothing is shown, but the timer started above still
        // reports no-fill later.
        val activity = activityRef.get() ?: return

        registerAdListener()
        adListener.resetRetryCount()
        manager.show(REWARDED_VIDEO, activity, impressionSource)
    }

    override fun load(loadingSource: String) {
        UnlockerLogger.log(TAG, "loadRewardedVideo")
        UnlockerLogger.log(TAG, "clear previous NO_FILL timer")
        registerAdListener()
        adListener.resetRetryCount()
        loadAd(loadingSource)
    }

    private fun startNoFillTimer() {
        UnlockerLogger.log(TAG, "set timer for NO_FILL emitting")
        timer.start({
            UnlockerLogger.log(TAG, "emit NO_FILL cause loading timeout reached")
            listener.onNoFill()
        }, ON_NO_FILL_TIMER)
    }

    private fun registerAdListener() {
        UnlockerLogger.log(TAG, "listen rewarded videos state")

        manager.apply {
            // Removing before adding keeps repeated load and show calls from stacking the same
            // listener more than once.
            removeListener(adListener)
            addListener(adListener)
        }
    }

    private fun loadAd(loadingSource: String) {
        resetNoFillTimer()
        manager.load(REWARDED_VIDEO, loadingSource, null)
    }

    private fun reloadAd(loadingSource: Advt.LoadingSource) {
        // Same as loadAd except for the source type, which picks the matching manager.load
        // overload.
        resetNoFillTimer()
        manager.load(REWARDED_VIDEO, loadingSource, null)
    }

    private fun resetNoFillTimer() {
        timer.cancel()
        startNoFillTimer()
    }

    private companion object {
        private const val TAG = "ContentUnlocker : RewardedSource"

        @Suppress("PrivatePropertyName")
        private const val ON_NO_FILL_TIMER = 20f
    }

    inner class RewardedAdListener : AdvtListener() {

        /**
         * Counts reloads since the last load or show call, both of which reset it to 0.
         */
        private var retryCount = 0

        override fun onAdClosed(advt: Advt) {
            // The manager reports every ad type; only rewarded video matters here.
            if (advt.type != REWARDED_VIDEO) return
            super.onAdClosed(advt)


            UnlockerLogger.log("Ads", "onAdClosed")
            // Closing just detaches the listener; the SourceListener is not told about it.
            manager.removeListener(this)
        }

        override fun onAdFailedToLoad(advt: Advt, error: AdvtError) {
            if (advt.type != REWARDED_VIDEO) return
            super.onAdFailedToLoad(advt, error)

            UnlockerLogger.log("Ads", "onAdFailedToLoad")
            handleAdError(error, advt.loadSource)
        }

        override fun onAdFailedToShow(advt: Advt, error: AdvtError) {
            if (advt.type != REWARDED_VIDEO) return
            super.onAdFailedToShow(advt, error)

            UnlockerLogger.log("Ads", "onAdFailedToShow")
            handleAdError(error, advt.loadSource)
        }

        override fun onAdLoaded(advt: Advt) {
            if (advt.type != REWARDED_VIDEO) return
            super.onAdLoaded(advt)

            UnlockerLogger.log("Ads", "onLoaded")
            // A successful load cancels the pending no-fill report.
            timer.cancel()
            listener.onLoaded()
        }

        override fun onAdOpened(advt: Advt) {
            if (advt.type != REWARDED_VIDEO) return
            super.onAdOpened(advt)

            UnlockerLogger.log("Ads", "onAdOpened")
            // Opening also cancels the no-fill report before forwarding to the listener.
            timer.cancel()
            listener.onVideoOpened()
        }

        fun handleAdError(error: AdvtError, loadingSource: Advt.LoadingSource) {
            UnlockerLogger.log("Ads", "process Error $error")
            // The listener is detached here and added back before a reload, so only a final
            // failure leaves it detached.
            manager.removeListener(this)

            // Example with maxRetryCount 2: the first failure sets the count to 1 and reloads, the
            // second sets it to 2 and reloads, and the third is reported. A failed show is also
            // answered by a reload, not by a new show.
            if (retryCount == maxRetryCount) {
                timer.cancel()
                when (error) {
                    AdvtError.NoAdsFoundError -> {
                        listener.onNoFill()
                    }
                    AdvtError.NetworkError -> {
                        listener.onNetworkError()
                    }
                    else -> {
                        listener.onVideoError()
                    }
                }
            } else {
                retryCount++
                UnlockerLogger.log("Ads", "reload ads")
                registerAdListener()
                // reloadAd restarts the no-fill timer, so each attempt gets its own window.
                reloadAd(loadingSource)
            }
        }

        fun resetRetryCount() {
            retryCount = 0
        }
    }
}
