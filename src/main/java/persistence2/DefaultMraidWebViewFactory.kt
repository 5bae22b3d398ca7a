/*
 * Builds a preloaded MRAID web view for a placement, pairing it with a new BannerViewModel made
 * from the application context and passing the caller's listener, timeout and coroutine scope
 * straight through.
 */
package persistence2

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import webview.BannerViewModel

internal class DefaultMraidWebViewFactory : StoreFactory {
    override fun create(
        applicationContext: Context,
        placementName: String,
        loadTimeoutMillis: Long,
        preloadedWebViewListener: MraidPreloadedWebView.PreloadListener,
        scope: CoroutineScope
    ): MraidPreloadedWebView =
        MraidPreloadedWebView(
            applicationContext,
            placementName,
            loadTimeoutMillis,
            preloadedWebViewListener,
            BannerViewModel(applicationContext),
            scope
        )
}
