/*
 * Contract for an event's name plus optional string parameters, read together by loggers.
 */
package ads.analytics

interface AnalyticsEvent {

    val eventName: String

    val params: Map<String, String>?
}
