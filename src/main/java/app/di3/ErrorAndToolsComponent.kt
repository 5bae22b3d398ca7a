/*
 * Provides error mapping, network checking, notifications, premium settings and screen tracking
 * from ApplicationDependencies. PremiumSettings and ScreenTracker are created lazily and then
 * reused, whereas errorHandler, apiService and getNotificationHandler build a fresh object on
 * every access.
 */
package app.di3

import app.platform.NetworkErrorHandler
import app.premium.NetworkChecker
import app.premium.PremiumSettings
import app.util.lazyUnsynchronized
import error.ErrorMapper
import notifications.NotificationHandler
import screen.ScreenTracker

interface ErrorAndToolsComponent {

    val billing: PremiumSettings

    val tracker3: ScreenTracker

    val errorHandler: ErrorMapper

    val apiService: NetworkChecker

    fun getNotificationHandler(): NotificationHandler

    companion object ErrorAndToolsComponentFactory {
        fun create(deps: ApplicationDependencies): ErrorAndToolsComponent =
            ErrorAndToolsComponentImpl(deps)

        private class ErrorAndToolsComponentImpl(private val deps: ApplicationDependencies) :
            ErrorAndToolsComponent {
            override val billing: PremiumSettings get() = premiumSettingsLazy.value

            override val tracker3: ScreenTracker get() = identityProviderLazy.value

            // A new NetworkErrorHandler per read, so two reads never return the same instance.
            override val errorHandler: ErrorMapper get() = NetworkErrorHandler()

            override val apiService: NetworkChecker get() = NetworkChecker(deps.context)

            override fun getNotificationHandler() =
                NotificationHandler(deps.getApplication())

            private val premiumSettingsLazy = lazyUnsynchronized {
                PremiumSettings(deps.context)
            }

            // identityProviderLazy holds the ScreenTracker returned by tracker3, built on first
            // read and reused after.
            private val identityProviderLazy = lazyUnsynchronized {
                ScreenTracker()
            }
        }
    }
}
