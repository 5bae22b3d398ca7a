package gameevents

/**
 * The events the promo SDK itself sends to its promo controller.
 */
enum class DefaultEvents(private val eventName: String) : GameEventSource {
    OnLaunch("on_launch"),
    OnEnterForeground("on_enter_foreground"),
    OnEnterBackground("on_enter_background"),
    OnDay("on_day");

    /** A new event of this kind. */
    override fun obtain(): GameEvent = GameEvent(eventName)
}
