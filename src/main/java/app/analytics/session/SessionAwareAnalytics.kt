/*
 * Wraps an Analytics instance and supplies one "session" parameter to rawParams, read from the
 * provider again on every access.
 */
package app.analytics.session

import analytics6.AnalyticsWrapper
import analytics.Analytics

class SessionAwareAnalytics(
    analyst: Analytics,
    val sessionNumberProvider: SessionNumberProvider
) : AnalyticsWrapper(analyst) {

    override val rawParams: Map<String, Any>
        get() {
            return mapOf(sessionPair())
        }

    fun sessionPair() = "session" to sessionNumberProvider.sessionNumber
}
