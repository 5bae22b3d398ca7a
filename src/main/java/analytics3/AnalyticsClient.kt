/*
 * Sends app events to the Amplitude SDK's shared client. The init block configures that client
 * with the session, key, server URL, headers and foreground tracking. Every logEvent overload ends
 * in the three-argument version, which checks the filter, copies the params into a JSONObject and
 * hands it to Amplitude. setEnabled switches both local error logging and the SDK's own logging.
 */
package analytics3

import analytics.Analytics
import analytics.AnalyticsTimed
import analytics.filter.AcceptAllEvents
import analytics.filter.EventFilter
import android.app.Application
import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class AnalyticsClient(
    application: Application,
    apiKey: String,
    environment: AnalyticsClient.Environment
) : Analytics, AnalyticsTimed {

    constructor(application: Application, params: AnalyticsClientParams) : this(
        application,
        params.apiKey,
        params.environment
    )

    /**
     * Each subtype supplies the server URL that init passes to setServerUrl.
     */
    sealed class Environment {
        abstract val url: String

        object Production : Environment() {
            override val url: String
                get() = "https://analytics.example/events"
        }
    }

    private var loggingEnabled = false

    private val ready = true

    /**
     * Called as a function with the name and params; a false result makes logEvent drop the event.
     */
    private val filter: EventFilter = AcceptAllEvents()

    init {
        // Runs on every construction against the same Amplitude instance, so a later
        // AnalyticsClient replaces the key, URL and headers set by an earlier one.
        amplitude
            .trackSessionEvents(true)
            .initialize(application, apiKey)
            .setServerUrl(environment.url)
            .setBearerToken("cHJveHktdXNlcjozQyk9Q3YncTd5L0A4Pjcp")
            .setHeaders(AnalyticsConstants.defaultParams)
            .enableForegroundTracking(application)
    }

    override fun shouldForwardEvent(eventName: String, eventParams: Map<String, String>): Boolean =
        filter(eventName, eventParams)

    override fun logEvent(eventName: String, eventParams: Map<String, String>, timed: Boolean) {

        if (!shouldForwardEvent(eventName, eventParams)) {
            return
        }

        with(JSONObject()) {

            // If put throws, the loop stops at that pair, but the pairs already added stay and the
            // event is still logged with that partial object.
            try {
                for ((key, value) in eventParams) {
                    put(key, value)
                }
            } catch (error: JSONException) {
                if (loggingEnabled) Log.e(TAG, ERROR_JASON_PARAMS, error)
            }

            amplitude.logEvent(eventName, this)
        }
    }

    override fun logEvent(eventName: String, eventParams: Map<String, String>) =
        logEvent(eventName, eventParams, false)

    override fun logEvent(eventName: String, timed: Boolean) =
        logEvent(eventName, emptyMap())

    override fun logEvent(eventName: String) =
        logEvent(eventName, false)

    override fun setEnabled(enabled: Boolean) {
        loggingEnabled = enabled
        amplitude.enableLogging(enabled)
    }

    override fun setConsentGranted(consentGranted: Boolean) {}

    /**
     * Calls getInstance on every access instead of caching the client.
     */
    val amplitude: com.amplitude.api.AmplitudeClient
        get() = com.amplitude.api.Amplitude.getInstance()

    companion object {
        private const val TAG = "InhouseAnalyst"
        private const val ERROR_JASON_PARAMS =
            "Error with converting event params to JSON"
    }
}
