/*
 * When invoked, dispatches a windowOpenAttemptWithData event that carries the attempted URL under
 * the "url" key.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController

class OpenWindowAttempt(
    private val controller: DraraTixBaseViewController, private val url: String) {
    suspend operator fun invoke() {
        controller.s.dispatch("windowOpenAttemptWithData", mapOf("url" to url))
    }
}
