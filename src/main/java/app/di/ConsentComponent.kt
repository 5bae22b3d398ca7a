/*
 * Exposes consent state as an EnabledStateProvider, backed by a single ConsentStateProvider. That
 * provider reads the app's preferences storage and is created on first request.
 */
package app.di

import app.di3.ApplicationDependencies
import app.util.lazyUnsynchronized
import consent2.ConsentStateProvider
import splash.EnabledStateProvider

interface ConsentComponent {
    fun getEnabledStateProvider(): EnabledStateProvider

    private class ConsentComponentImpl(
        deps: ApplicationDependencies
    ) : ConsentComponent {
        private val consentStateProvider by lazyUnsynchronized {
            ConsentStateProvider(
                consentManager = deps.preferencesStorage
            )
        }

        /**
         * The same ConsentStateProvider is returned on every call after the first.
         */
        override fun getEnabledStateProvider(): EnabledStateProvider = consentStateProvider
    }

    companion object ConsentComponentFactory {
        fun create(
            deps: ApplicationDependencies
        ): ConsentComponent {
            return ConsentComponentImpl(
                deps = deps
            )
        }
    }
}
