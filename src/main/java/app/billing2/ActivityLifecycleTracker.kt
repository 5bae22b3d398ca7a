/*
 * Exposes the most recently resumed activity through ActivityProvider by listening to activity
 * lifecycle callbacks. Only resume events change state, and the activity is held weakly so it can
 * still be garbage collected.
 */
package app.billing2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

class ActivityLifecycleTracker(activity: Activity) :
    ActivityProvider,
    Application.ActivityLifecycleCallbacks {

    var activityRef: WeakReference<Activity> = WeakReference(activity)

    override val activity: Activity?
        get() = activityRef.get()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // Each resume replaces the reference, so the getter returns whichever activity resumed
        // last, or null once that one is collected.
        activityRef = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
