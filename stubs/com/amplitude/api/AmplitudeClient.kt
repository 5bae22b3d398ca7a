// Stand-in for Amplitude's AmplitudeClient (com.amplitude:android-sdk), which is not served here:
// only the members the app calls. It keeps its settings and accepts and drops events.
package com.amplitude.api

import android.app.Application
import android.content.Context
import org.json.JSONObject

class AmplitudeClient internal constructor() {

    private var apiKey: String? = null
    private var serverUrl: String? = null
    private var trackingOptions = TrackingOptions()

    fun initialize(context: Context, apiKey: String): AmplitudeClient = apply { this.apiKey = apiKey }

    fun enableForegroundTracking(application: Application): AmplitudeClient = this

    fun trackSessionEvents(trackingSessionEvents: Boolean): AmplitudeClient = this

    fun enableLogging(enableLogging: Boolean): AmplitudeClient = this

    fun setTrackingOptions(trackingOptions: TrackingOptions): AmplitudeClient =
        apply { this.trackingOptions = trackingOptions }

    fun setServerUrl(serverUrl: String): AmplitudeClient = apply { this.serverUrl = serverUrl }

    fun setBearerToken(token: String): AmplitudeClient = this

    fun setHeaders(headers: Map<String, String>): AmplitudeClient = this

    fun logEvent(eventType: String, eventProperties: JSONObject?) = Unit

    fun setOptOut(optOut: Boolean): AmplitudeClient = this
}
