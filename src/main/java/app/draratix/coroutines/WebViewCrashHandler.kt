/*
 * When invoked, sets the controller's J flag to true and then calls its C with the WEBVIEW_CRASHED
 * close reason.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController

import ads.events.AdCloseReason

class WebViewCrashHandler(private val controller: DraraTixBaseViewController) {
    suspend operator fun invoke() {
        controller.J = true
        controller.C(AdCloseReason.WEBVIEW_CRASHED)
    }
}
