/*
 * Logs one named analytics event for each offerwall tap, close and show.
 */
package app.offerwall

import analytics.Analytics

class OfferwallAnalytics(private val analyst: Analytics) {

    fun trackTap() {
        analyst.logEvent("offerwall_tap")
    }

    fun trackClose() {
        analyst.logEvent("offerwall_close")
    }

    fun trackShow() {
        analyst.logEvent("offerwall_show")
    }
}
