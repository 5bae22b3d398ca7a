package placements

import app.placement.PlacementProvider
import placement.FixedSetPlacement
import placement.RepeatedPlacement
import promos.triggers.PlacementTrigger

/**
 * Fires a campaign on the events its placement names: the event name must match, every event
 * param the placement sets must be present with the same value, and the event's occurrence number
 * must be one the placement lists (fixed set) or hit its repeat (from the start number, every
 * delta events).
 */
class DataItemImpl(private val placement: PlacementProvider) : PlacementTrigger {

    override fun getPlacement(): PlacementProvider = placement

    override fun getAdId(): String = placement.data.eventName

    override fun isEventTriggered(
        eventName: String,
        eventParams: Map<String, String>,
        eventOccurrenceNumber: Int
    ): Boolean = matchesEvent(eventName, eventParams) && isOccurrenceTriggering(eventOccurrenceNumber)

    /**
     * True when the placement will fire targetPreCacheStep occurrences from now, so the promo can
     * be loaded ahead.
     */
    override fun shouldPreCache(
        eventName: String,
        eventParams: Map<String, String>,
        eventOccurrenceNumber: Int,
        targetPreCacheStep: Int
    ): Boolean = matchesEvent(eventName, eventParams) &&
        isOccurrenceTriggering(eventOccurrenceNumber + targetPreCacheStep)

    private fun matchesEvent(eventName: String, eventParams: Map<String, String>): Boolean =
        placement.data.eventName == eventName &&
            placement.data.eventParams.orEmpty().all { (key, value) -> eventParams[key] == value }

    private fun isOccurrenceTriggering(occurrence: Int): Boolean = when (placement) {
        is FixedSetPlacement -> occurrence in placement.eventNumbers
        is RepeatedPlacement -> {
            val start = placement.startEventsCount
            val delta = placement.deltaEventsCount
            occurrence >= start && (if (delta > 0) (occurrence - start) % delta == 0 else occurrence == start)
        }
        else -> false
    }
}
