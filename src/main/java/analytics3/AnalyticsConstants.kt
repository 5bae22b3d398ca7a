/*
 * Holds the header map that AnalyticsClient passes to Amplitude's setHeaders.
 */
package analytics3

object AnalyticsConstants {

    val defaultParams: Map<String, String> = mapOf(
        ("Content-Type" to "application/x-www-form-urlencoded"),
        ("topic" to "events")
    )
}
