/*
 * Waits eight seconds. If the scope is still active and the progress value is not exactly 100, it
 * reports an exit error and then calls d0.
 */
package app.draratix.coroutines

import app.draratix.ErrorType
import com.draratix.android.sdk.activity.DraraTixVastViewController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.vastThankYouContinuation(context: DraraTixVastViewController) {
    delay(8000L)
    if (isActive && context.i.progress != 100) {
        context.S.report(
            ErrorType.HYPRErrorExitingAd,
            "Error loading the thank you page for vast.",
            2
        )

        context.d0()
    }
}
