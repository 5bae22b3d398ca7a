/*
 * Forwards analytics events to Firebase Analytics, building each event's Bundle with the default
 * mapper, and reports ad personalisation consent to Firebase as a user property.
 */
package analytics2

import analytics.AnalyticsBase
import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(
    app: Application,
    defaultConsent: Boolean,
) : AnalyticsBase(defaultConsent) {

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)
    private val bundleMapper: BundleMapper = DefaultBundleMapper()

    override fun logEvent(event: String, params: Map<String, String>) {
        sendEvent(event, params)
    }

    /**
     * The customTime flag is not used, so the overloads with and without it send the same event.
     */
    override fun logEvent(event: String, params: Map<String, String>, customTime: Boolean) {
        sendEvent(event, params)
    }

    override fun logEvent(event: String) {
        sendEvent(event, null)
    }

    override fun logEvent(event: String, customTime: Boolean) {
        sendEvent(event, null)
    }

    private fun sendEvent(event: String, params: Map<String, String>?) {
        val bundle = bundleMapper.map(event, params)
        analytics.logEvent(event, bundle)
    }

    override fun setEnabled(enabled: Boolean) = Unit

    /**
     * Runs after the analytics field is initialised, because that field is declared above, so the
     * initial consent value can be written to Firebase.
     */
    init {
        setConsentGranted(defaultConsent)
    }

    override fun setConsentGranted(confirmed: Boolean) {
        analytics.setUserProperty(
            "allow_personalized_ads",
            if (confirmed) "true" else "false",
        )
    }
}
