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

    /**
     * Same as accepts(eventName); the parameters play no part.
     */
    fun accepts(eventName: String, params: Map<String, String>): Boolean = accepts(eventName)

    operator fun invoke(eventName: String, params: Map<String, String>): Boolean = accepts(eventName, params)
}
