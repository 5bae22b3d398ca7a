package app.clear

import androidx.lifecycle.Lifecycle

/**
 * Executes [action] when the lifecycle goes to at least the resumed state and remove observer.
 */
fun Lifecycle.runOnceWhenResumed(action: () -> Unit) {
    // The instance is not kept. The lifecycle holds its observer until the observer is removed.
    OnceWhenState(
        lifecycle = this,
        minState = Lifecycle.State.RESUMED,
        action = action
    )
}
