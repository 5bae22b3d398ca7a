/*
 * Finishes an offer once its completion result arrives. Success sets B and reports COMPLETED and
 * then PAYOUT_COMPLETE through h. Error reports and logs a message. Both branches then call
 * O(true) and close with COMPLETE_NO_THANK_YOU.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import ads.events.OfferCompletionResult
import ads.events.OfferState
import app.draratix.ErrorType
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.utility.DraraTixLog

internal suspend fun offerCompletionContinuation(event: OfferCompletionResult, context: DraraTixSeltaNexViewController) {
    when (event) {
        is OfferCompletionResult.Success -> {
            context.B = true
            context.h.report(OfferState.COMPLETED)
            context.h.report(OfferState.PAYOUT_COMPLETE)
        }

        is OfferCompletionResult.Error -> {
            // trimMargin leaves the first line as it is and strips the indentation and bar from
            // the second, so the result code and the error message end up on separate lines.
            val msg = ("Error handling ad completion with RESULT CODE: ${event.resultCode} \n" +
                "              |and ERROR MSG: ${event.message}").trimMargin()
            context.T.report(
                ErrorType.HYPRErrorExitingAd,
                msg,
                2
            )
            DraraTixLog.e(msg)
        }
    }

    context.O(true)
    context.C(AdCloseReason.COMPLETE_NO_THANK_YOU)
}
