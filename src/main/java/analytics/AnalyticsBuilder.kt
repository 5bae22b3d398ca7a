/*
 * Merges several Analytics sinks into one. Calls to add chain on the builder, and the built object
 * forwards each call in a plain loop, so an exception thrown by one analyst stops the calls to the
 * analysts after it.
 */
package analytics

/**
 * Collects analysts. build gives one Analytics that passes every call to each of them, in the
 * order they were added.
 */
class AnalyticsBuilder {

    private val analysts = mutableListOf<Analytics>()

    fun add(analyst: Analytics): AnalyticsBuilder = apply { analysts.add(analyst) }

    /**
     * toList copies the list, so analysts added after build never reach an Analytics that is
     * already built; an empty builder gives one whose calls do nothing.
     */
    fun build(): Analytics = FanOutAnalytics(analysts.toList())

    private class FanOutAnalytics(private val analysts: List<Analytics>) : Analytics {

        override fun logEvent(event: String) = analysts.forEach { it.logEvent(event) }

        override fun logEvent(event: String, params: Map<String, String>) =
            analysts.forEach { it.logEvent(event, params) }

        override fun logEvent(event: String, params: Map<String, String>, timed: Boolean) =
            analysts.forEach { it.logEvent(event, params, timed) }

        override fun logEvent(event: String, timed: Boolean) = analysts.forEach { it.logEvent(event, timed) }

        override fun setEnabled(enabled: Boolean) = analysts.forEach { it.setEnabled(enabled) }

        override fun setConsentGranted(consentGranted: Boolean) =
            analysts.forEach { it.setConsentGranted(consentGranted) }
    }
}
