/*
 * Adapts an EventSink onto Analytics, passing each event name and parameter map through unchanged.
 */
package app.analytics

import events.EventSink
import analytics.Analytics

class AnalyticsForwarder(private val analyst: () -> Analytics) : EventSink {

    override fun sendEvent(eventName: String, eventParams: Map<String, String>) {
        // The supplier is called on every event, so whichever Analytics it returns at that moment
        // receives the event.
        analyst()
            .logEvent(eventName, eventParams)
    }
}
