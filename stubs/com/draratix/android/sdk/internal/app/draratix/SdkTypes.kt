// Part of the DraraTix SDK's stand-in: SDK types of package app.draratix that the first commit's
// app/draratix files use and the tree does not hold. Declarations only: the members called.
package app.draratix

import ads.events.CallbackDispatcher
import com.draratix.android.sdk.internal.notInStandIn
import network.NetworkController
import persistence2.BlobStore

/** Filters a web page's navigation through the ad's JS. */
interface UrlFilter {
    fun shouldRedirect(url: String, mimeType: String): NavigationResult

    fun onWindowOpenAttempt(url: String)

    fun onUrlNavigationAttempt(url: String, isMainFrame: Boolean): NavigationResult
}

/** Reads the JS answer to a navigation attempt. */
fun parseNavigationResult(result: String): NavigationResult = notInStandIn()

/** Where ad videos are cached. */
interface CacheStore {
    val blobStore: BlobStore
    val networkController: NetworkController
    val errorReporter: CallbackDispatcher

    fun markDownloaded(identifier: String): Boolean
}
