/*
 * Onboarding click kinds: next, later, or a button carrying text.
 */
package app.onboarding.state

sealed class OnBoardingClick {
    object Next : OnBoardingClick()
    class TextButton(val btnText: String) : OnBoardingClick()
    object Later : OnBoardingClick()
}
