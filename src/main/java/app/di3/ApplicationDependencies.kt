/*
 * Supplies the application-level objects the other components draw on, all backed by one
 * Application. The consent manager and PromoEventsHandler are created once per instance, while
 * some getters build a new object on every call.
 */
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

    val context: Context

    fun getApplication(): Application

    val preferencesStorage: ConsentManagerImpl

    val userData: ConsentState

    fun getTimeProvider(): ConsentListener

    companion object ApplicationDependenciesFactory {
        fun create(application: Application): ApplicationDependencies =
            ApplicationDependenciesImpl(application)

        private class ApplicationDependenciesImpl(application: Application) :
            ApplicationDependencies {
            override fun getLocalStorage(): PromoEventsHandler = localStorage
            override val context: Context get() = contextValue
            override fun getApplication(): Application = application

            override val preferencesStorage: ConsentManagerImpl get() = preferencesStorageValue

            // A new AppInfo is returned on each access, and getTimeProvider likewise returns a new
            // ErrorLogger on each call, so two reads never give the same instance.
            override val userData: ConsentState get() = AppInfo()

            override fun getTimeProvider(): ConsentListener = ErrorLogger()

            // The getters above refer to these fields; this works because no initializer here
            // calls a getter.
            private val preferencesStorageValue = ConsentManagerImpl(application)
            private val contextValue: Context = application
            private val application: Application = application
            private val localStorage = PromoEventsHandler(application)
        }
    }
}
