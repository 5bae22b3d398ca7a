package analytics.events

/**
 * Names of analytics events that carry a count.
 */
object AnalyticsEventName {
    /** The event for the given number of full-screen ad impressions, e.g. ad_impression_20. */
    fun getAdImpressionEventName(impressionsCount: Int): String = "ad_impression_$impressionsCount"
}
