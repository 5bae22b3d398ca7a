/*
 * Bundles the API key and environment for AnalyticsClient's secondary constructor.
 */
package analytics3

data class AnalyticsClientParams(
    val apiKey: String,
    val environment: AnalyticsClient.Environment
)
