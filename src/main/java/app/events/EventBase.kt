package app.events

/**
 * Base of the events passed between the ad web view and the app; each carries its id.
 */
abstract class EventBase(id: String) {
    open val eventId: String = id
}
