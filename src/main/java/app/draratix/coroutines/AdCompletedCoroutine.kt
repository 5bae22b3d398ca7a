/*
 * Marks the controller's ad as completed and closable, dismisses and clears any open dialog, then
 * reports the COMPLETED offer state.
 */
package app.draratix.coroutines

import ads.events.OfferState
import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog

internal class AdCompletedCoroutine(
    private val controller: DraraTixBaseViewController
) {
    suspend fun run() {
        DraraTixLog.d("adCompleted")
        controller.updateAdCompleted(true)
        controller.isAdCompleted = true
        controller.canClose = true
        // When no dialog is open this does nothing; clearing the field drops the dismissed dialog.
        controller.dialog?.dismiss()
        controller.dialog = null
        controller.adStateReporter.reportOfferState(OfferState.COMPLETED)
    }
}
