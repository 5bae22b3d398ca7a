package analytics

/**
 * Decides per event whether a tracker sends it on.
 */
interface AnalyticsTimed {

    fun shouldForwardEvent(eventName: String, params: Map<String, String>): Boolean
}
