/*
 * Fetches the thank-you result for a completed offer within a 20-second limit. It then runs the
 * completion continuation on the main dispatcher with either the fetched result or a timeout
 * error.
 */
package app.draratix.coroutines

import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController

import ads.events.OfferCompletionResult as CompletionResult

import app.ads2.Trampoline

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class SkipThankYouPage(private val controller: DraraTixSeltaNexViewController) {
    suspend operator fun invoke() {
        // If the controller's N is null, nothing is fetched and no continuation runs.
        val trampoline = controller.N ?: return

        // No result within the time limit is reported as a timeout error.
        val completion = withTimeoutOrNull(20000L) {
            SkipThankYouResultFetch(controller, trampoline)()
        } ?: CompletionResult.Error(444, "Timeout retrieving completion")

        withContext(Dispatchers.Main) {
            offerCompletionContinuation(completion, controller)
        }
    }

    /**
     * Passes the controller's P, plus the trampoline's redirect URL, token and request ID, to the
     * thank-you result fetch.
     */
    private class SkipThankYouResultFetch(
        private val controller: DraraTixSeltaNexViewController,
        private val trampoline: Trampoline) {
        suspend operator fun invoke() =
            controller.R.fetchThankYouResult(controller.P,
                trampoline.redirectUrl, trampoline.token, trampoline.requestId)
    }
}
