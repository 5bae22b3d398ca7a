package gameevents

/**
 * A kind of game event; [obtain] makes a new event of that kind.
 */
interface GameEventSource {
    fun obtain(): GameEvent
}
