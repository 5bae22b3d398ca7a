package app.di3

import app.platform.NetworkErrorHandler
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.util.lazyUnsynchronized
import error.ErrorMapper
import notifications.NotificationHandler
import screen.ScreenTracker

interface ErrorAndToolsComponent {

    fun getBilling(): PremiumSettings

    fun getTracker3(): ScreenTracker

    fun getErrorHandler(): ErrorMapper

    fun getApiService(): NetworkChecker

    fun getNotificationHandler(): NotificationHandler

    companion object ErrorAndToolsComponentFactory {
        fun create(deps: ApplicationDependencies): ErrorAndToolsComponent =
            ErrorAndToolsComponentImpl(deps)

        /**
         * PremiumSettings and ScreenTracker are cached after first use. The error handler, network
         * checker and notification handler are new on every call.
         */
        private class ErrorAndToolsComponentImpl(private val deps: ApplicationDependencies) :
            ErrorAndToolsComponent {
            override fun getBilling(): PremiumSettings = premiumSettingsLazy.value

            override fun getTracker3(): ScreenTracker = identityProviderLazy.value

            override fun getErrorHandler(): ErrorMapper = NetworkErrorHandler()

            override fun getApiService(): NetworkChecker = NetworkChecker(deps.getContext())

            override fun getNotificationHandler() =
                NotificationHandler(deps.getApplication())

            // Nothing is constructed until getBilling is first called.
            private val premiumSettingsLazy = lazyUnsynchronized {
                PremiumSettings(deps.getContext())
            }

            private val identityProviderLazy = lazyUnsynchronized {
                ScreenTracker()
            }
        }
    }
}
