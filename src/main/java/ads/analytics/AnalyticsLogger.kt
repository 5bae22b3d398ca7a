/*
 * Single-method sink that receives an event name and its nullable parameter map.
 */
package ads.analytics

fun interface AnalyticsLogger {

    fun logEvent(eventName: String, params: Map<String, String>?)
}
