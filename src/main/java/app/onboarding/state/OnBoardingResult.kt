/*
 * The two outcomes onboarding can end with: completed or cancelled.
 */
package app.onboarding.state

sealed class OnBoardingResult {

    object Completed : OnBoardingResult()

    object Cancelled : OnBoardingResult()
}
