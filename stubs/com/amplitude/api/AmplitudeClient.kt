// Stand-in for Amplitude's AmplitudeClient (com.amplitude:android-sdk), which is not served here:
// only the members the app calls. It keeps its settings; each event it receives is written to the
// log in one line and kept, and when a server URL is set the kept events are posted there (form
// field e, with the headers and bearer token set) on the uploader thread, as the SDK uploads them;
// a failed upload keeps them for the next one.
package com.amplitude.api

import android.app.Application
import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

class AmplitudeClient internal constructor() {

    private var apiKey: String? = null
    private var serverUrl: String? = null
    private var bearerToken: String? = null
    private var headers: Map<String, String> = emptyMap()
    private var trackingOptions = TrackingOptions()
    private val unsent = mutableListOf<JSONObject>()
    private val uploader = Executors.newSingleThreadExecutor()
    private val uploadPending = AtomicBoolean()

    fun initialize(context: Context, apiKey: String): AmplitudeClient = apply { this.apiKey = apiKey }

    fun enableForegroundTracking(application: Application): AmplitudeClient = this

    fun trackSessionEvents(trackingSessionEvents: Boolean): AmplitudeClient = this

    fun enableLogging(enableLogging: Boolean): AmplitudeClient = this

    fun setTrackingOptions(trackingOptions: TrackingOptions): AmplitudeClient =
        apply { this.trackingOptions = trackingOptions }

    fun setServerUrl(serverUrl: String): AmplitudeClient = apply { this.serverUrl = serverUrl }

    fun setBearerToken(token: String): AmplitudeClient = apply { bearerToken = token }

    fun setHeaders(headers: Map<String, String>): AmplitudeClient = apply { this.headers = headers }

    fun logEvent(eventType: String, eventProperties: JSONObject?) {
        Log.i(TAG, "logEvent $eventType ${eventProperties ?: "{}"} server=$serverUrl")
        synchronized(unsent) { unsent += JSONObject().put("event_type", eventType).put("event_properties", eventProperties) }
        val url = serverUrl ?: return
        if (uploadPending.compareAndSet(false, true)) uploader.execute { upload(url) }
    }

    private fun upload(url: String) {
        uploadPending.set(false)
        val events = synchronized(unsent) { unsent.toList() }
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            bearerToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            val body = "v=2&client=$apiKey&e=" + URLEncoder.encode(JSONArray(events).toString(), "UTF-8")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_OK) synchronized(unsent) { unsent.removeAll(events) }
            Log.i(TAG, "upload of ${events.size} events to $url: HTTP $code")
        } catch (e: IOException) {
            Log.w(TAG, "upload of ${events.size} events to $url failed: $e; kept for the next upload")
        }
    }

    fun setOptOut(optOut: Boolean): AmplitudeClient = this

    private companion object {
        const val TAG = "Amplitude"
    }
}
