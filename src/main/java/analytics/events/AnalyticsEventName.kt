package analytics.events

/**
 * Names of analytics events that carry a count.
 */
object AnalyticsEventName {
    /** The event for the given number of full-screen ad impressions, e.g. ad_impression_20. */
    fun getAdImpressionEventName(impressionsCount: Int): String = "ad_impression_$impressionsCount"

    /** The milestone event for the given session number, e.g. session_start_3. */
    fun getSessionsStartN(sessionNumber: Int): String = "session_start_$sessionNumber"
}
