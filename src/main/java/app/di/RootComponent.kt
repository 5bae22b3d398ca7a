/*
 * Holds the per-root singletons: the activity holder, the event tracker and the loading relay. The
 * activity holder is shared downstream, since ActivityComponent and AppComponent take it from
 * here. The tracker logs events through an AnalystBridge built over the app component's audio
 * dependency.
 */
package app.di

import analytics4.EventTracker
import app.lifecycle2.ActivityHolder
import app.loading.LoadingInterceptor
import app.loading.LoadingRelay
import loading.LoadingListener
import tracking.AnalyticsTracker as TrackerProvider
import app.util.lazyUnsynchronized
import bridge.AnalystBridge
import logger.EventLogger

interface RootComponent {
    fun getActivityHolder(): ActivityHolder
    fun getTrackerProvider(): TrackerProvider
    fun getLoadingListener(): LoadingListener
    fun getLoadingInterceptor(): LoadingInterceptor

    private class RootComponentImpl(appDeps: app.di2.AppComponent) : RootComponent {
        private val trackerProvider: TrackerProvider = EventTracker(
            application = appDeps.getApplication(),
            userSessionManager = appDeps.getAudioEngine(),
            logger = EventLogger(AnalystBridge(appDeps.audio)::logEvent)
        )
        /**
         * Lazy because loadingInterceptor is declared below it. An eager read here would run
         * before that field is assigned. On first access it returns the same LoadingRelay, so
         * listener and interceptor are one object.
         */
        private val loadingListener by lazyUnsynchronized {
            getLoadingInterceptor()
        }
        private val loadingInterceptor = LoadingRelay()
        private val activityHolder = ActivityHolder()
        override fun getActivityHolder(): ActivityHolder = activityHolder

        override fun getTrackerProvider(): TrackerProvider = trackerProvider

        override fun getLoadingListener(): LoadingListener = loadingListener

        override fun getLoadingInterceptor(): LoadingInterceptor = loadingInterceptor
    }

    companion object RootComponentFactory {
        fun create(
            deps: app.di2.AppComponent
        ): RootComponent {
            return RootComponentImpl(
                appDeps = deps
            )
        }
    }
}
