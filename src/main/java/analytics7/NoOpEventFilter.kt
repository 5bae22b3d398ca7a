/*
 * Rejects every event, so it never adds forwarding beyond the analytics' own rules.
 */
package analytics7

import analytics.AnalyticsTimed

internal class NoOpEventFilter : AnalyticsTimed {

    override fun shouldForwardEvent(eventName: String, params: Map<String, String>) = false

}
