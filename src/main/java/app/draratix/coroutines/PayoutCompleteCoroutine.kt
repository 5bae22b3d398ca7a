/*
 * Marks the payout as complete: it logs, sets isPayoutComplete on the controller, then reports
 * PAYOUT_COMPLETE, so the flag is set before the report.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.DraraTixLog
import ads.events.OfferState

internal class PayoutCompleteCoroutine(
    private val controller: DraraTixBaseViewController
) {
    suspend fun run() {
        DraraTixLog.d("payoutComplete")
        controller.isPayoutComplete = true
        controller.adStateReporter.report(OfferState.PAYOUT_COMPLETE)
    }
}
