/*
 * Contract for sending a named event, with params defaulting to an empty map.
 */
package events

interface EventSink {
    fun sendEvent(eventName: String, eventParams: Map<String, String> = emptyMap())
}
