package event

/**
 * An app event, named for the analytics it is logged to.
 */
interface Event {
    val eventName: String
}
