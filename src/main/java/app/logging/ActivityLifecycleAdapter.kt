/*
 * Implements every activity lifecycle callback as a no-op, so subclasses override only the events
 * they need and inherit empty bodies for the rest.
 */
package app.logging

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Used to avoid implementation of every abstract method in [Application.ActivityLifecycleCallbacks].
 */
open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    /**
     * savedInstanceState is nullable because it is null when the activity is first created.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
}
