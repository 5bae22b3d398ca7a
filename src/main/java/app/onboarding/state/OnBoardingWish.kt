/*
 * The two wishes an onboarding user can express: skip or continue.
 */
package app.onboarding.state

sealed class OnBoardingWish {
    object Skip : OnBoardingWish()
    object Continue : OnBoardingWish()
}
