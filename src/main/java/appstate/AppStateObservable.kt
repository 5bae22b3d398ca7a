/*
 * Turns the Application's activity callbacks into Rx streams. lifecycleEvents registers a fresh
 * callback set for each subscriber and emits every step, and create counts started minus stopped
 * activities over that stream to decide foreground or background. Callbacks stay registered only
 * for the life of a subscription, because cancelling unregisters them. Each subscription to create
 * runs its own lifecycleEvents subscription, so each keeps its own count.
 */
package appstate

import android.app.Activity
import android.app.Application
import android.os.Bundle
import events.AppState
import io.reactivex.Observable
import logging.LogSink
import java.lang.ref.WeakReference

/**
 * Streams of the app's lifecycle, built on the Application's activity callbacks.
 */
object AppStateObservable {

    private const val TAG = "AppStateObservable"

    /**
     * Emits [AppState.BACKGROUND] on subscription, then [AppState.FOREGROUND] when the first
     * activity starts and [AppState.BACKGROUND] when the last one stops.
     */
    @JvmStatic
    fun create(application: Application, logger: LogSink): Observable<AppState> =
        lifecycleEvents(application)
            .scan(0) { started, event ->
                when (event.stage) {
                    // Started adds one and stopped takes one away, for example A starts (1), B
                    // starts (2), A stops (1), which stays FOREGROUND, then B stops (0), which
                    // gives BACKGROUND. scan first emits its seed 0, which is where the BACKGROUND
                    // on subscription comes from.
                    LifecycleEvent.Stage.STARTED -> started + 1
                    // An activity that started before subscribing can still stop, which pushes the
                    // count below its real value. Any count of zero or less maps to BACKGROUND.
                    LifecycleEvent.Stage.STOPPED -> started - 1
                    else -> started
                }
            }
            .map { started -> if (started > 0) AppState.FOREGROUND else AppState.BACKGROUND }
            .distinctUntilChanged()
            .doOnNext { logger.verbose(TAG, "app state: $it") }

    /** Emits a [LifecycleEvent] for every lifecycle step of every activity while subscribed. */
    @JvmStatic
    fun lifecycleEvents(application: Application): Observable<LifecycleEvent> = Observable.create { emitter ->
        fun emit(activity: Activity, stage: LifecycleEvent.Stage) =
            emitter.onNext(LifecycleEvent(WeakReference(activity), stage))

        // Built inside the create lambda, so each subscriber gets its own object to register and
        // later unregister.
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            // emit wraps the activity in a WeakReference, so events kept downstream hold the
            // activity only weakly.
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
                emit(activity, LifecycleEvent.Stage.CREATED)
            override fun onActivityStarted(activity: Activity) = emit(activity, LifecycleEvent.Stage.STARTED)
            override fun onActivityResumed(activity: Activity) = emit(activity, LifecycleEvent.Stage.RESUMED)
            override fun onActivityPaused(activity: Activity) = emit(activity, LifecycleEvent.Stage.PAUSED)
            override fun onActivityStopped(activity: Activity) = emit(activity, LifecycleEvent.Stage.STOPPED)
            // Saving instance state is not one of the stages, so it emits nothing.
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = emit(activity, LifecycleEvent.Stage.DESTROYED)
        }
        application.registerActivityLifecycleCallbacks(callbacks)
        // Runs when the subscriber disposes, so the Application stops calling an emitter that has
        // no subscriber.
        emitter.setCancellable { application.unregisterActivityLifecycleCallbacks(callbacks) }
    }
}
