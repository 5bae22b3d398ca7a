/*
 * Builds the splash-screen objects from a ServiceLocator. The factory only wraps the locator, so
 * no service is touched until state or viewConfig is first read. The presenter is created once and
 * cached. The news handler is rebuilt on every read.
 */
package app.di5

import app.startup.SplashNewsHandler
import app.util.lazyUnsynchronized
import splash.SplashPresenter

interface ViewStateHolder {

    val state: SplashPresenter

    val viewConfig: SplashNewsHandler

    companion object {

        val factory: ViewStateFactory = ViewStateFactory
    }

    object ViewStateFactory {
        /**
         * Returns a holder that keeps only the locator. The locator's services are read when state
         * or viewConfig is first accessed, not here.
         */
        fun create(deps: ServiceLocator): ViewStateHolder {
            return ViewStateHolderImpl(serviceLocator = deps)
        }

        private class ViewStateHolderImpl(
            private val serviceLocator: ServiceLocator,
        ) : ViewStateHolder {

            /**
             * Built on the first read of state and reused after that, so every caller shares one
             * presenter. The locator's properties are read once, at that moment.
             */
            private val lazyState = lazyUnsynchronized {
                SplashPresenter(
                    scheduler = serviceLocator.scheduler,
                    soundBank = serviceLocator.soundBank,
                    recordsInfo = serviceLocator.recordsInfo,
                    localSettings = serviceLocator.localSettings,
                    billing = serviceLocator.billing,
                    settings = serviceLocator.settings,
                    imageLoader = serviceLocator.imageLoader,
                    repository = serviceLocator.repository,
                    localStore2 = serviceLocator.localStore2,
                    exportManager = serviceLocator.exportManager,
                    amplitudeAnalytics = serviceLocator.amplitudeAnalytics,
                    appConfig = serviceLocator.appConfig,
                    storage = serviceLocator.storage,
                    router2 = serviceLocator.router2,
                )
            }

            override val state: SplashPresenter
                get() = lazyState.value

            /**
             * Unlike state, this getter builds a new SplashNewsHandler on every read, so two reads
             * give two separate instances.
             */
            override val viewConfig: SplashNewsHandler
                get() = SplashNewsHandler(
                    context = serviceLocator.context,
                    router = serviceLocator.network,
                    navigationProvider = serviceLocator.router,
                    consentManager = serviceLocator.preferencesStorage,
                )
        }
    }
}
