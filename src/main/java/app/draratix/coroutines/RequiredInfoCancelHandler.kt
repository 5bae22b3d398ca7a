/*
 * When invoked, reports the cancellation to the context's activity result listener.
 */
package app.draratix.coroutines

class RequiredInfoCancelHandler(
    private val context: RequiredInfoContext
) {
    suspend operator fun invoke() {
        context.activityResultListener.onPresentationCancelled()
    }

}
