package gameevents

/**
 * Receives the promo game events and the daily day-count event.
 */
interface GameEventListener {

    fun handleEvent(event: GameEvent)

    fun onDayEvent(daysSinceLastAppReset: Int)
}
