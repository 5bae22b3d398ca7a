/*
 * Invokable wrapper that starts the ad activity without forcing it.
 */
package app.presentation

class StartAdActivityContinuation(
    private val controller: PresentationController
) {
    operator suspend fun invoke() {
        controller.startAdActivity(forceStart = false)
    }
}
