package analytics

import com.dradario.custompromos.loader.ConfigResponse
import events.EventSink

/**
 * Reports the remote config's loading to the promo SDK's analytics sink.
 */
class ConfigAnalyticsSender(private val sink: EventSink) {

    fun onLoadStarted() {
        sink.sendEvent("config_load_started")
    }

    /** [reason] is null when the load succeeded. */
    fun onLoadFinished(reason: String?) {
        sink.sendEvent("config_load_finished", if (reason == null) emptyMap() else mapOf("reason" to reason))
    }

    fun trackFirstConfigLoad() {
        sink.sendEvent("config_first_load")
    }

    /** [source] is null and [error] set when the config could not be used. */
    fun trackConfigLoad(source: ConfigResponse.Source?, error: String?) {
        val params = mutableMapOf<String, String>()
        if (source != null) params["source"] = source.name.lowercase()
        if (error != null) params["error"] = error
        sink.sendEvent("config_loaded", params)
    }
}
