/*
 * Logs the rate-us screen events through the injected Analytics: a view event carrying the
 * caller's source, and a close-screen event whose next_action value tells a close from a like.
 */
package app.rateus

import analytics.Analytics

class RateUsAnalytics (private val analyst: Analytics) {

    fun trackClose() {
        val params = buildParams("close")
        analyst.logEvent("rating_close_screen", params)
    }

    fun trackLike() {
        // A like is logged under the same event name as a close, and only next_action tells them
        // apart.
        val params = buildParams("like_it")
        analyst.logEvent("rating_close_screen", params)
    }

    fun trackView(source: String) {
        val params = mapOf("source" to source)
        analyst.logEvent("rating_view_screen", params)
    }

    private fun buildParams(closeValue: String): Map<String, String> {
        return mapOf("next_action" to closeValue)
    }
}
