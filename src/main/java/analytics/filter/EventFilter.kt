package analytics.filter

/**
 * Defines rules which filter AnalyticsEvents.
 */
interface EventFilter {

    /**
     * Returns true if event should be reported to Analytics providers.
     *
     * @param eventName Analytics event's name.
     */
    fun accepts(eventName: String): Boolean
}
