/*
 * Acts as a coroutine scope by delegating to the injected one, and sends ad-dismissal
 * notifications to the activity result listener from newly launched coroutines.
 */
package app.draratix.coroutines

import app.presentation.ActivityResultListener
import app.ads2.UiComponents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdDismissedScope(
    private val activityResultListener: ActivityResultListener,
    private val uiComponents: UiComponents,
    private val scope: CoroutineScope
) : CoroutineScope by scope {

    /**
     * Returns at once; the notification runs later under the delegated scope's dispatcher and is
     * cancelled with it.
     */
    fun onAdDismissed(dismissed: Boolean) {
        launch { activityResultListener.notifyAdDismissed(dismissed) }
    }
}
