/*
 * Sends named analytics events, with or without string key-value parameters.
 */
package app.faq

interface AnalyticsLogger {
    fun logEvent(event: String, params: Map<String, String>)
    fun logSimpleEvent(event: String)
}
