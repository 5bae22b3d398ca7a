// Part of the DraraTix SDK's stand-in: the SDK's error and catalog coroutines of a VAST ad, which
// the first commit's app/draratix/coroutines/CompleteVideoCoroutine starts and the tree does not
// hold. Declarations only.
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixVastViewController
import com.draratix.android.sdk.internal.notInStandIn

class ErrorCoroutine(private val controller: DraraTixVastViewController) {
    suspend fun run(): Unit = notInStandIn()
}

class CatalogCoroutine(private val controller: DraraTixVastViewController) {
    suspend fun run(): Unit = notInStandIn()
}

/** The web view settings the ad asks for. */
fun app.ads2.Ad.webViewConfiguration(): webview.WebViewConfiguration = notInStandIn()
