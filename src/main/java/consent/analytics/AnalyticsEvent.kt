/*
 * Describes an event by name plus optional string parameters for logging.
 */
package consent.analytics

interface AnalyticsEvent {
    val name: String
    val params: Map<String, String>?
}
