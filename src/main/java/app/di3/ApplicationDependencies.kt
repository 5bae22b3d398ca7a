package app.di3

import android.app.Application
import android.content.Context
import app.consent.ConsentListener
import app.consent.ConsentState
import app.platform.AppInfo
import app.platform.ErrorLogger
import app.promo6.PromoEventsHandler
import consent2.ConsentManagerImpl

interface ApplicationDependencies {

    fun getLocalStorage(): PromoEventsHandler

    fun getContext(): Context

    fun getApplication(): Application

    fun getPreferencesStorage(): ConsentManagerImpl

    fun getUserData(): ConsentState

    fun getTimeProvider(): ConsentListener

    companion object ApplicationDependenciesFactory {
        fun create(application: Application): ApplicationDependencies =
            ApplicationDependenciesImpl(application)

        /**
         * The constructor parameter is not a property. The initializers below read it directly,
         * while the overrides return the stored fields.
         */
        private class ApplicationDependenciesImpl(application: Application) :
            ApplicationDependencies {
            override fun getLocalStorage(): PromoEventsHandler = localStorage
            override fun getContext(): Context = context
            override fun getApplication(): Application = application

            override fun getPreferencesStorage(): ConsentManagerImpl = preferencesStorage

            // Returns a new AppInfo on every call, unlike the stored dependencies.
            override fun getUserData(): ConsentState = AppInfo()

            // Likewise returns a new ErrorLogger on every call.
            override fun getTimeProvider(): ConsentListener = ErrorLogger()

            private val preferencesStorage = ConsentManagerImpl(application)
            private val context: Context = application
            // context and application hold the same object.
            private val application: Application = application
            private val localStorage = PromoEventsHandler(application)
        }
    }
}
