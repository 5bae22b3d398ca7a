/*
 * Keeps preloaded MRAID web views keyed by placement name and serves as their expiry listener. On
 * expiry it cancels that placement's timer, destroys the web view if asked, and drops the entry
 * from the map.
 */
package persistence2

import android.content.Context
import ads.events.CallbackDispatcher
import com.draratix.android.sdk.utility.DraraTixLog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

class MraidPreloadManager(
    private val applicationContext: Context,
    private val mraidWebViews: MutableMap<String, MraidPreloadedWebView> = mutableMapOf(),
    private val clientErrorController: CallbackDispatcher,
    private val scope: CoroutineScope,
    private val mraidWebViewFactory : StoreFactory = DefaultMraidWebViewFactory()
) : CoroutineScope,
    MraidPreloadedWebView.PreloadListener {

    /**
     * Borrowing the injected scope's context means coroutines launched here share that scope's
     * lifetime and cancellation.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onPreloadExpired(placementName: String, destroyWebView: Boolean) {
        DraraTixLog.d("removing preloaded MRAID ad from set for $placementName")
        mraidWebViews[placementName]?.let {
            it.timerJob?.cancel()
            it.timerJob = null
        }
        // The destroy must come before the removal below, because it looks the entry up in the
        // map; if the placement is absent, every step is a no-op.
        if (destroyWebView) {
            mraidWebViews[placementName]?.draraTixWebView?.destroy()
        }
        mraidWebViews.remove(placementName)
    }
}
