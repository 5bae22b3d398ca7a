/*
 * Forwards named events with string parameters to the Amplitude client, but only after both a
 * supplied filter and a local session filter approve them. Parameters are copied into a
 * JSONObject. On a JSON error the failure is logged only when logging is enabled, and the event is
 * still sent with whatever was copied. Consent decides the tracking options: without it, city, IP
 * address and latitude/longitude tracking are turned off. The init block sets those options and
 * then initializes the client with foreground and session tracking.
 */
package analytics.amplitude

import analytics.AnalyticsBase
import analytics.AnalyticsTimed
import analytics.filter.AcceptAllEvents
import analytics.filter.EventFilter
import android.app.Application
import android.util.Log
import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.TrackingOptions
import org.json.JSONException
import org.json.JSONObject

class AmplitudeAnalytics(
    application: Application,
    apiKey: String,
    trackSessionEvents: Boolean,
    private val eventFilter: AnalyticsTimed,
    consentGranted: Boolean,
) : AnalyticsBase(consentGranted), AnalyticsTimed {

    /**
     * Mirrors the last setEnabled value; it gates local error logging during JSON conversion.
     */
    private var loggingEnabled = false
    /**
     * Second filter consulted in shouldForwardEvent, after eventFilter.
     */
    private val sessionTracker: EventFilter = AcceptAllEvents()

    init {
        setConsentGranted(consentGranted)
        amplitude
            .initialize(application, apiKey)
            .enableForegroundTracking(application)
            .trackSessionEvents(trackSessionEvents)
    }

    override fun setEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        amplitude.enableLogging(enabled)
    }

    /**
     * Each call installs a fresh TrackingOptions, so granting consent after a denial replaces the
     * disabled fields with the defaults.
     */
    override fun setConsentGranted(consentGranted: Boolean) {
        amplitude.setTrackingOptions(
            TrackingOptions().apply {
                if (!consentGranted) {
                    disableCity()
                    disableIpAddress()
                    disableLatLng()
                }
            }
        )
    }

    override fun logEvent(event: String) {
        logEvent(event, false)
    }

    override fun logEvent(event: String, params: Map<String, String>) {
        logEvent(event, params, false)
    }

    override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) {
        if (shouldForwardEvent(event, params)) {
            val jsonParameters = JSONObject()

            // The try wraps the whole loop, so a JSONException stops copying; keys after the
            // failing one are left out of the sent event.
            try {
                for (pair in params) {
                    jsonParameters.put(pair.key, pair.value)
                }
            } catch (e: JSONException) {
                if (loggingEnabled) {
                    Log.e("AmplitudeAnalyst", "Error with converting event params to JSON", e)
                }
            }

            amplitude.logEvent(event, jsonParameters)
        }
    }

    override fun logEvent(event: String, timed: Boolean) {
        logEvent(event, emptyMap())
    }

    /**
     * Both filters must accept, and eventFilter is asked first; when it rejects, sessionTracker is
     * never consulted.
     */
    override fun shouldForwardEvent(eventName: String, params: Map<String, String>): Boolean =
        eventFilter.shouldForwardEvent(eventName, params) && sessionTracker.accepts(eventName, params)

    /**
     * This is read on every access, so each call goes to whatever Amplitude.a() returns at that moment.
     */
    private val amplitude: AmplitudeClient
        get() = Amplitude.getInstance()
}
