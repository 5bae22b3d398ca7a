/*
 * Logs survey popup and link events to Analytics; close and share taps use one event name and
 * differ only by the action parameter.
 */
package usersurvey

import analytics.Analytics

class UserSurveyTracker(private val analyst: Analytics) {

    fun trackPopupShown() {
        val event = "feedback_popup_shown"

        analyst.logEvent(event)
    }

    fun trackPopupClosed() {
        val event = "feedback_popup_tapped"
        val params = mapOf("action" to "close")

        analyst.logEvent(event, params)
    }

    fun trackPopupShared() {
        val event = "feedback_popup_tapped"
        val params = mapOf("action" to "share")

        analyst.logEvent(event, params)
    }

    fun trackFeedbackLinkTapped() {
        val event = "feedback_link_tapped"

        analyst.logEvent(event)
    }
}
