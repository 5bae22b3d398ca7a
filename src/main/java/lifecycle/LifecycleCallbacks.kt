/*
 * Two counters track living and started activities. FOREGROUND fires when started goes from 0 to 1
 * and BACKGROUND when it goes from 1 to 0; DESTROY fires when the created count reaches 0. The
 * counts start at zero, so they reflect only activities created after registration.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Turns the activities' callbacks into application-wide [LifecycleEvent]s for [listener].
 */
class LifecycleCallbacks(
    private val listener: LifecycleListener
) : Application.ActivityLifecycleCallbacks {

    private var createdCount = 0
    private var startedCount = 0
    /**
     * CREATE is sent once per instance, even if the created count later drops to zero and a new
     * activity appears.
     */
    private var processCreated = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createdCount++
        if (!processCreated) {
            processCreated = true
            listener.onEvent(LifecycleEvent.CREATE)
        }
    }

    override fun onActivityStarted(activity: Activity) {
        // When B starts before A stops, the count goes 1, 2, 1, so switching activities sends no
        // BACKGROUND or FOREGROUND.
        startedCount++
        if (startedCount == 1) listener.onEvent(LifecycleEvent.FOREGROUND)
    }

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount == 0) {
            // USER_EXIT comes just before BACKGROUND, and only when the last started activity is
            // finishing and is the only one alive, such as back pressed on a single activity.
            if (activity.isFinishing && createdCount == 1) listener.onEvent(LifecycleEvent.USER_EXIT)
            listener.onEvent(LifecycleEvent.BACKGROUND)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        createdCount--
        if (createdCount == 0) listener.onEvent(LifecycleEvent.DESTROY)
    }
}
