/*
 * Contract for recording a named event with string key-value parameters.
 */
package analytics.events

interface EventLogger {

    fun logEvent(eventName: String, params: Map<String, String>)
}
