/*
 * Collects the U flow of ad load results and handles each emission in turn. It stays suspended for
 * as long as the flow keeps emitting. A load error, or a success whose trampoline lacks any
 * required field, is logged, reported with the ad id, and then ends in c0. A complete success
 * stores the trampoline and the completion URL, launches impression tracking separately, and then
 * passes the SDK config to P.
 */
package app.draratix.coroutines

import app.draratix.ErrorType
import app.tracking2.AdLoadResult
import com.draratix.android.sdk.activity.DraraTixSeltaNexViewController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.launch

internal suspend fun trampolineSubscriptionContinuation(context: DraraTixSeltaNexViewController) {
    context.U.collect {
        when (it) {
            is AdLoadResult.LoadError -> {
                DraraTixLog.e("Error with call to catalog frame for SeltaNex Ad with ad id: ${context.Q.adId.get()}")
                context.T.report(ErrorType.HYPRErrorTypeSeltaNexEmptyResponse, "Error with call to catalog frame for SeltaNex Ad with ad id: ${context.Q.adId.get()}", 3)
                context.c0()
            }
            is AdLoadResult.LoadSuccess -> {
                val trampoline = it.trampoline
                context.N = trampoline
                val completionUrl = it.completionUrl
                val sdkConfigJson = it.sdkConfig
                val impressionsArray = it.impressions

                // All four fields must be non-empty. A single empty field sends the result down
                // the error path, even though N was already assigned above.
                if (trampoline.trackingUrls.isEmpty() ||
                    trampoline.impressions.isEmpty() ||
                    trampoline.serviceUrl.isEmpty() ||
                    trampoline.token.isEmpty()) {
                    DraraTixLog.e("Error with call to catalog frame for SeltaNex Ad with ad id: ${context.Q.adId.get()}")
                    context.T.report(ErrorType.HYPRErrorTypeSeltaNexEmptyResponse, "Error with call to catalog frame for SeltaNex Ad with ad id: ${context.Q.adId.get()}", 3)
                    context.c0()
                } else {
                    context.N = trampoline
                    // The recovery parameters are appended with a plain "&", so the completion URL
                    // is used exactly as received with this suffix added.
                    context.C = "$completionUrl&do_completion=1&phase=thank_you&recovery=1"
                    context.launch { ImpressionTrackingRequest(context, impressionsArray)() }
                    context.P(sdkConfigJson)
                }
            }
        }
    }
}
