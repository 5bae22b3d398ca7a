/*
 * Logs the abort reason, maps it to a close reason, reports that through the controller's state
 * reporter and only then finishes the presentation.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

internal class AbortCoroutine(
    private val reason: String,
    private val controller: DraraTixBaseViewController
) {
    suspend fun run() {
        DraraTixLog.d("abort($reason)")
        // Only the exact reason "presentDialog" reports PRESENT_DIALOG_OK; any other string
        // reports ABORT.
        val closeReason = when {
            reason == "presentDialog" -> AdCloseReason.PRESENT_DIALOG_OK
            else -> AdCloseReason.ABORT
        }
        controller.adStateReporter.reportCloseReason(closeReason)
        controller.finishPresentation()
    }
}
