/*
 * Passes whether the ad was dismissed on to the listener held by the given RequiredInfoContext.
 */
package app.draratix.coroutines

internal class AdDismissedRequiredInfoCoroutine(
    private val requiredInfoContext: RequiredInfoContext,
    private val dismissed: Boolean
) {
    suspend fun run() {
        requiredInfoContext.activityResultListener.notifyAdDismissed(dismissed)
    }
}
