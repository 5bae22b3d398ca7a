/*
 * Passes every event name and its params unchanged to the wrapped Analytics, with no filtering.
 */
package bridge

import analytics.Analytics
import analytics.events.EventLogger

/**
 * Bridges [EventLogger] calls to [Analytics].
 */
internal class AnalystBridge(
    private val analyst: Analytics
) : EventLogger {

    override fun logEvent(eventName: String, params: Map<String, String>) {
        analyst.logEvent(eventName, params)
    }
}
