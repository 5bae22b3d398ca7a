package lifecycle

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * One lifecycle change of an activity, which is held weakly.
 */
data class ActivityState(
    val activity: WeakReference<Activity>,
    val state: State
) {

    enum class State {
        CREATED, RESUMED, PAUSED, DESTROYED
    }
}
