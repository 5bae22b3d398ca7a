/*
 * Used as a no-argument function, it logs the placement and marks the preloaded web view's page
 * ready.
 */
package persistence2

import com.draratix.android.sdk.utility.DraraTixLog

class PageReadyCallback(private val preloadedView: MraidPreloadedWebView) : () -> Unit {
    override fun invoke() {
        DraraTixLog.d("pageReady called for Preloaded Mraid " + preloadedView.placementName)
        preloadedView.pageReady = true
    }
}
