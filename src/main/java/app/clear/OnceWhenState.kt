package app.clear

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * This observer will observe a provided lifecycle just once and calls [action] when the lifecycle state equals given [minState] or higher.
 * If the lifecycle has already been destroyed then the observer will be removed instantly and action never called.
 */
class OnceWhenState(
    private val lifecycle: Lifecycle,
    private val minState: Lifecycle.State,
    private val action: () -> Unit
) {

    /**
     * addObserver replays the states already reached, so action can run during init if the
     * lifecycle is already at minState.
     */
    private val observer: LifecycleEventObserver = LifecycleEventObserver { owner, _ ->
        onStateChanged(owner)
    }

    /**
     * Guards against a second call if another event arrives before the removal takes effect.
     */
    private var actioned = false

    init {
        when (lifecycle.currentState) {
            Lifecycle.State.DESTROYED -> removeObserver()

            else -> lifecycle.addObserver(observer)
        }
    }

    private fun onStateChanged(owner: LifecycleOwner) {
        when {
            // On destroy the observer is dropped and action is never called.
            owner.lifecycle.currentState == Lifecycle.State.DESTROYED -> removeObserver()

            owner.lifecycle.currentState >= minState -> {
                if (actioned.not()) {
                    actioned = true
                    action()
                }
                removeObserver()
            }
        }
    }

    private fun removeObserver() {
        lifecycle.removeObserver(observer)
    }
}
