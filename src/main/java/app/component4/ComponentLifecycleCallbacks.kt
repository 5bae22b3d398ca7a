/*
 * Application-wide activity callbacks that release the component of any activity implementing
 * ComponentHolder and attach fragment callbacks to each AppCompatActivity. On destroy, a final
 * finish goes to ComponentInjector.unregisterContainer and a configuration change to
 * removeContainer. All other activity events are ignored.
 */
package app.component4

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.component3.ComponentInjector

internal class ComponentLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // A configuration change keeps the component for the recreated activity, which registers
        // itself again; only a final destroy unregisters it.
        if (activity is ComponentHolder && !activity.isChangingConfigurations) {
            ComponentInjector.unregisterContainer(activity)
        } else if (activity is ComponentHolder) {
            ComponentInjector.removeContainer(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is AppCompatActivity) {
            // Registered once per created activity with recursive set to true, so fragments in
            // nested child fragment managers also reach FragmentComponentCallbacks.
            activity.supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentComponentCallbacks(), true)
        }
    }
}
