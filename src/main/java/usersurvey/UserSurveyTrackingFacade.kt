/*
 * Forwards popup tracking calls to the component's tracker, read once at construction so every
 * call reuses that one tracker instance.
 */
package usersurvey

class UserSurveyTrackingFacade(userSurveyComponent: UserSurveyComponent) {
    private val tracker = userSurveyComponent.tracker

    fun trackPopupShown() {
        tracker.trackPopupShown()
    }

    fun trackPopupClosed() {
        tracker.trackPopupClosed()
    }

    fun trackPopupShared() {
        tracker.trackPopupShared()
    }

}
