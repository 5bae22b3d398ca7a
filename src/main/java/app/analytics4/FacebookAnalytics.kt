/*
 * Sends analytics events to the Facebook App Events logger and turns the consent flag into
 * Facebook SDK settings. Construction sets up the SDK only when it is not already initialized,
 * then creates a logger and applies consent. Parameter maps reach the logger as a Bundle through
 * toBundle. The timed overloads log in the same way as the untimed ones.
 */
package app.analytics4

import android.app.Application

import analytics.AnalyticsBase

import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger

class FacebookAnalytics(context: Application, consentGranted: Boolean) :
    AnalyticsBase(consentGranted) {

    private val logger: AppEventsLogger

    init {
        // App activation is tied to first initialization, so a second instance reuses the running
        // SDK and only gets its own logger.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context)
            AppEventsLogger.activateApp(context)
        }
        logger = AppEventsLogger.newLogger(context)
        // Runs after the SDK is ready, so auto-logging and the data processing options match the
        // constructor's flag from the start.
        setConsentGranted(consentGranted)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        logger.logEvent(event, params.toBundle())
    }

    override fun logEvent(event: String) {
        logger.logEvent(event)
    }

    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) {
        logger.logEvent(event, params.toBundle())
    }

    override fun logEvent(event: String, timed: Boolean) {
        logger.logEvent(event)
    }

    /**
     * Turning logging off clears the debug flag but leaves the APP_EVENTS logging behavior
     * registered.
     */
    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        } else {
            FacebookSdk.setIsDebugEnabled(false)
        }
    }

    /**
     * With consent the options are cleared with an empty array; without it the LDU option is
     * passed together with two explicit zero arguments.
     */
    override fun setConsentGranted(granted: Boolean) {
        FacebookSdk.setAutoLogAppEventsEnabled(granted)
        if (granted) {
            FacebookSdk.setDataProcessingOptions(arrayOf<String>())
        } else {
            FacebookSdk.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
        }
    }
}
