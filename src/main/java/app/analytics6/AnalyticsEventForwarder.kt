/*
 * Adapts Analytics to AnalyticsLogger, forwarding each event as is; a null params map selects the
 * parameterless logEvent overload.
 */
package app.analytics6

import ads.analytics.AnalyticsLogger
import analytics.Analytics

class AnalyticsEventForwarder(
    private val analyst: Analytics
) : AnalyticsLogger {

    override fun logEvent(eventName: String, params: Map<String, String>?) {
        if (params != null) {
            analyst.logEvent(eventName, params)
        } else {
            analyst.logEvent(eventName)
        }
    }
}
