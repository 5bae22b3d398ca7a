/*
 * Turns FAQ interactions into analytics events on the given AnalyticsLogger. Manage and cancel
 * subscription taps share one event name per topic and are told apart by a link_tapped or
 * tab_tapped parameter set to "1". Opening the FAQ sends an event with no parameters.
 */
package app.faq

class FaqAnalytics(private val analyst: AnalyticsLogger) : FaqEventSink {
    override fun onManageSubsLinkTapped() =
        analyst.logEvent("FAQ_manage_subs", mapOf("link_tapped" to "1"))

    override fun onManageSubsTabTapped() =
        analyst.logEvent("FAQ_manage_subs", mapOf("tab_tapped" to "1"))

    override fun onFaqOpened() =
        analyst.logSimpleEvent("FAQ_opened")

    override fun onCancelSubsLinkTapped() =
        analyst.logEvent("FAQ_cancel_subs", mapOf("link_tapped" to "1"))

    override fun onCancelSubsTabTapped() =
        analyst.logEvent("FAQ_cancel_subs", mapOf("tab_tapped" to "1"))
}
