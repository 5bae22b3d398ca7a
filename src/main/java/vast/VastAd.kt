package vast

import org.json.JSONArray
import org.json.JSONObject

/**
 * A VAST video ad as the ad's page hands it over in JSON: its timing, click-through and the URLs
 * to call for each tracking event.
 */
class VastAd(
    val timing: Timing,
    val clickThrough: String?,
    val clickTracking: List<String>,
    val impressionUrls: List<String>,
    val errorUrls: List<String>,
    /** Progress tracking URLs by playback offset in milliseconds. */
    val progressEvents: Map<Long, List<String>>,
    /** Tracking URLs by event name (start, firstQuartile, complete, ...). */
    val trackingEvents: Map<String, List<String>>,
    /** Viewability URLs by event name (viewable, notViewable, ...). */
    val viewabilityEvents: Map<String, List<String>>,
) {
    /** Duration and skip offset, in milliseconds; null when the ad gives none. */
    class Timing(val duration: Long?, val skipSeconds: Long?)

    companion object {
        /** Reads each field under its own name; missing ones are null or empty. */
        fun parse(json: JSONObject): VastAd {
            val timing = json.optJSONObject("timing")
            return VastAd(
                timing = Timing(
                    duration = timing?.optLongOrNull("duration"),
                    skipSeconds = timing?.optLongOrNull("skipSeconds"),
                ),
                clickThrough = if (json.isNull("clickThrough")) null else json.optString("clickThrough"),
                clickTracking = json.optJSONArray("clickTracking").toStringList(),
                impressionUrls = json.optJSONArray("impressionUrls").toStringList(),
                errorUrls = json.optJSONArray("errorUrls").toStringList(),
                progressEvents = json.optJSONObject("progressEvents").toUrlMap().mapKeys { it.key.toLong() },
                trackingEvents = json.optJSONObject("trackingEvents").toUrlMap(),
                viewabilityEvents = json.optJSONObject("viewabilityEvents").toUrlMap(),
            )
        }

        private fun JSONObject.optLongOrNull(key: String): Long? = if (has(key) && !isNull(key)) optLong(key) else null

        private fun JSONArray?.toStringList(): List<String> =
            if (this == null) emptyList() else List(length()) { optString(it) }

        private fun JSONObject?.toUrlMap(): Map<String, List<String>> =
            if (this == null) emptyMap() else keys().asSequence().associateWith { optJSONArray(it).toStringList() }
    }
}
