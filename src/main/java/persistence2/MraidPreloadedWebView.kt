/*
 * Holds one preloaded MRAID banner for a placement, with a page-ready flag and an expiry timer.
 * startPageHoldTimer launches a coroutine in the supplied scope that waits out the timeout, then
 * asks the listener to expire the placement and destroy its web view.
 */
package persistence2

import android.content.Context
import app.ads2.PlacementConfig
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import webview.BannerViewModel

class MraidPreloadedWebView(
    applicationContext: Context,
    val placementName: String,
    val loadTimeoutMillis: Long,
    val preloadedWebViewListener: PreloadListener,
    val draraTixWebView: BannerViewModel,
    private val scope: CoroutineScope
) : CoroutineScope {
    /**
     * Must be assigned before it is first read, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var config: PlacementConfig
    var timerJob: Job? = null
    var pageReady: Boolean = false
    /**
     * Stays -1 until a timer starts, then holds the wall-clock expiry: started at 1,000 with 5,000
     * ms, it becomes 6,000.
     */
    var expiryTimeMillis: Long = -1

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    interface PreloadListener {
        fun onPreloadExpired(placementName: String, destroyWebView: Boolean)
    }

    fun startPageHoldTimer(timeoutMillis: Long) {
        // Cancelling first leaves at most one live timer, so a restart pushes expiry later rather
        // than firing twice.
        timerJob?.cancel()
        expiryTimeMillis = System.currentTimeMillis() + timeoutMillis
        timerJob = launch {
            DraraTixLog.d("Starting Mraid Page Hold Timer for $timeoutMillis")
            delay(timeoutMillis)
            DraraTixLog.d("Mraid Page Hold Timer timeout.")
            // Inside launch, plain this is the coroutine, so the qualified this reaches the web
            // view's listener.
            this@MraidPreloadedWebView.preloadedWebViewListener.onPreloadExpired(placementName, destroyWebView = true)
        }
    }
}
