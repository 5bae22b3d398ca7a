/*
 * Sets the controller's J flag to true, then closes it with reason UNKNOWN.
 */
package app.draratix.coroutines

import ads.events.AdCloseReason
import com.draratix.android.sdk.activity.DraraTixVastViewController

internal suspend fun vastForceCompletionContinuation(context: DraraTixVastViewController) {
    context.J = true
    context.C(AdCloseReason.UNKNOWN)
}
