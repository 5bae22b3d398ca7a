package promos.triggers

import app.placement.PlacementProvider

/**
 * Contains all of the logic concerning showing banner on certain events/actions
 */
interface PlacementTrigger {
    /**
     * @return [PlacementProvider] which returns current placement
     */
    fun getPlacement(): PlacementProvider

    /**
     * @return ad placement ID
     */
    fun getAdId(): String

    /**
     * Called when new event occurs. Checks if banner should be shown
     * @param eventName name of occurred event
     * @param eventParams additional parameters that occurred in [eventName] event. Empty map must be passed if [eventName] event has no parameters
     * @param eventOccurrenceNumber number of occurrence of [eventName] event with [eventParams] parameters. Must be > 0
     */
    fun isEventTriggered(
        eventName: String,
        eventParams: Map<String, String>,
        eventOccurrenceNumber: Int
    ): Boolean

    /**
     * Called before showing of previous ad. If [isEventTriggered] for next step returns true - ad will be precached.
     * @param eventName name of occurred event
     * @param eventParams additional parameters that occurred in [eventName] event. Empty map must be passed if [eventName] event has no parameters
     * @param eventOccurrenceNumber number of occurrence of [eventName] event with [eventParams] parameters. Must be > 0
     * @param targetPreCacheStep how many steps will be precached (> 0). Can be overlapped one with an other
     * @return true if in next [targetPreCacheStep] steps banner should be shown
     */
    fun shouldPreCache(
        eventName: String,
        eventParams: Map<String, String>,
        eventOccurrenceNumber: Int,
        targetPreCacheStep: Int
    ): Boolean
}
