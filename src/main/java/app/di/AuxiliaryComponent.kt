/*
 * Exposes chosen members of app.di2.AppComponent under the names the child components ask for. The
 * private implementation forwards each call to the wrapped component, and the companion's create
 * is the only way to build one. Only the consent provider is fetched once and then kept. Every
 * other member reads appDeps on each access, so it returns whatever appDeps returns at that
 * moment.
 */
package app.di

import analytics.Analytics
import app.consent.ConsentListener
import app.loop.color.TickCounter
import app.premium.PremiumSettings
import app.util.lazyUnsynchronized
import screen.ScreenTracker
import signals.CompletionSignal
import splash.EnabledStateProvider

/**
 * The dependencies the child components ask for that come from the base application component
 * alone, under the names they ask for them.
 */
interface AuxiliaryComponent {
    val repository: EnabledStateProvider
    val appConfig: CompletionSignal
    fun analytics(): Analytics
    fun premiumSettings(): PremiumSettings
    fun consentListener(): ConsentListener
    fun screenTracker(): ScreenTracker
    fun tickCounter(): TickCounter

    private class AuxiliaryComponentImpl(
        private val appDeps: app.di2.AppComponent
    ) : AuxiliaryComponent {
        /**
         * One consent component per aggregate, built from the application dependencies.
         */
        private val consentComponent by lazyUnsynchronized {
            // Runs at most once, on the first read of repository; later reads reuse the result.
            appDeps.getConsentProvider()
        }

        /**
         * The consent component is kept, but getEnabledStateProvider is called again on every
         * read.
         */
        override val repository: EnabledStateProvider
            get() = consentComponent.getEnabledStateProvider()

        override val appConfig: CompletionSignal
            get() = appDeps.eventLog

        override fun analytics(): Analytics = appDeps.audio

        override fun premiumSettings(): PremiumSettings = appDeps.billing

        override fun consentListener(): ConsentListener = appDeps.getTimeProvider()

        override fun screenTracker(): ScreenTracker = appDeps.tracker3

        override fun tickCounter(): TickCounter = appDeps.getTickCounter()
    }

    companion object AuxiliaryComponentFactory {
        fun create(
            appDeps: app.di2.AppComponent
        ): AuxiliaryComponent {
            return AuxiliaryComponentImpl(
                appDeps = appDeps
            )
        }
    }
}
