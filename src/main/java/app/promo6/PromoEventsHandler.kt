/*
 * Holds a Completable open until a DashboardFragment is first created in any FragmentActivity,
 * then completes all queued subscribers and every later one. While the gate is closed, activity
 * lifecycle callbacks attach one shared fragment latch, recursively, to each new
 * FragmentActivity's fragment manager. The latch unregisters itself from the manager that reported
 * the dashboard and opens the gate. Subscribers that arrive before then wait in a list and are
 * completed in one pass under the same lock.
 */
package app.promo6

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dradario.layers.feature.dashboard.ui.DashboardFragment

class PromoEventsHandler(application: Application) : io.reactivex.CompletableOnSubscribe {

    /**
     * Written only under the lock but read without it in onActivityCreated, so it must be visible
     * across threads.
     */
    @Volatile private var allowed = false

    /**
     * Emitters subscribed while the gate was closed; guarded by the instance lock and drained once
     * when the gate opens.
     */
    private val pending = ArrayList<io.reactivex.CompletableEmitter>()

    val emitter: io.reactivex.Completable = io.reactivex.Completable.create(this)

    init {
        application.registerActivityLifecycleCallbacks(ActivityCallbacks())
    }

    /**
     * Shares the lock with allowPromoEventsHandling, so an emitter can't be queued after the list
     * was drained and then wait forever.
     */
    @Synchronized
    override fun subscribe(emitter: io.reactivex.CompletableEmitter) {
        if (allowed) {
            emitter.onComplete()
        } else {
            pending.add(emitter)
        }
    }

    /**
     * Other managers may still hold the latch and call this again; that is a no-op, since allowed
     * stays true and the list is already empty.
     */
    @Synchronized
    private fun allowPromoEventsHandling() {
        allowed = true
        pending.forEach { it.onComplete() }
        pending.clear()
    }

    inner class ActivityCallbacks : app.lifecycle2.ActivityCallbacks() {

        /**
         * One latch instance is registered with every watched activity's fragment manager.
         */
        private val dashboardLatch = FragmentLatch(::allowPromoEventsHandling)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Once the gate is open, new activities are not watched at all.
            if (activity is FragmentActivity && !allowed) {
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(
                    dashboardLatch,
                    true
                )
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (activity !is FragmentActivity) return
            // Runs for every FragmentActivity, including ones that were never registered or
            // already unregistered.
            activity.supportFragmentManager.unregisterFragmentLifecycleCallbacks(dashboardLatch)
        }
    }

    class FragmentLatch(
        private val onShown: (() -> Unit)
    ) : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // Matching is by exact canonical name, so subclasses of DashboardFragment don't count,
            // and classes without a canonical name (local or anonymous) never match.
            val canonicalName = f::class.java.canonicalName
            if (canonicalName != null && canonicalName == DashboardFragment::class.java.canonicalName) {
                fm.unregisterFragmentLifecycleCallbacks(this)
                onShown.invoke()
            }
        }
    }
}
