package app.ads2

import org.json.JSONArray
import org.json.JSONObject

/**
 * Where an offer's completion is confirmed: the service and redirect URLs with the token and
 * request id to send there, and the URLs to call for tracking and impressions.
 */
data class Trampoline(
    val serviceUrl: String,
    val redirectUrl: String,
    val token: String,
    val requestId: String,
    val trackingUrls: List<String>,
    val impressions: List<String>,
) {
    companion object {
        /** Reads the fields under their own names; missing ones are empty. Throws on invalid JSON. */
        fun fromJson(json: String): Trampoline {
            val obj = JSONObject(json)
            return Trampoline(
                serviceUrl = obj.optString("serviceUrl"),
                redirectUrl = obj.optString("redirectUrl"),
                token = obj.optString("token"),
                requestId = obj.optString("requestId"),
                trackingUrls = obj.optJSONArray("trackingUrls").toStringList(),
                impressions = obj.optJSONArray("impressions").toStringList(),
            )
        }

        private fun JSONArray?.toStringList(): List<String> =
            if (this == null) emptyList() else List(length()) { optString(it) }
    }
}
