/*
 * Each subscription registers its own callbacks object with the application and removes it on
 * dispose. Events therefore flow only while subscribed, and nothing is replayed for activities
 * already open. Activities are wrapped in WeakReference so that a retained state does not keep the
 * activity alive.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import io.reactivex.Observable
import java.lang.ref.WeakReference

/**
 * Emits an [ActivityState] for each activity that is resumed, paused or destroyed while subscribed.
 */
object ActivityObservable {

    /**
     * JvmStatic lets Java callers write ActivityObservable.create without going through INSTANCE.
     */
    @JvmStatic
    fun create(application: Application): Observable<ActivityState> = Observable.create { emitter ->
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                emitter.onNext(ActivityState(WeakReference(activity), ActivityState.State.CREATED))
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityResumed(activity: Activity) =
                emitter.onNext(ActivityState(WeakReference(activity), ActivityState.State.RESUMED))
            override fun onActivityPaused(activity: Activity) =
                emitter.onNext(ActivityState(WeakReference(activity), ActivityState.State.PAUSED))
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) =
                emitter.onNext(ActivityState(WeakReference(activity), ActivityState.State.DESTROYED))
        }
        application.registerActivityLifecycleCallbacks(callbacks)
        // This runs when the subscriber disposes, so the application stops referencing the
        // emitter.
        emitter.setCancellable { application.unregisterActivityLifecycleCallbacks(callbacks) }
    }
}
