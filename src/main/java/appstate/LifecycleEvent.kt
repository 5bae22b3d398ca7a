package appstate

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * One lifecycle step of an activity of the app.
 */
class LifecycleEvent(
    val activity: WeakReference<Activity>,
    val stage: Stage
) {
    enum class Stage {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }
}
