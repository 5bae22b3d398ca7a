/*
 * Immutable button-text state; withBtnText builds a new instance, never mutating.
 */
package app.onboarding.state

data class ShortOnBoardingState(val btnText: String = "") {
    fun withBtnText(btnText: String): ShortOnBoardingState {
        return ShortOnBoardingState(btnText = btnText)
    }
}
