package analytics.filter

/**
 * Accepts every event.
 */
class AcceptAllEvents : EventFilter {

    /**
     * Ignores the event name, so every event reaches the providers.
     */
    override fun accepts(eventName: String): Boolean = true
}
