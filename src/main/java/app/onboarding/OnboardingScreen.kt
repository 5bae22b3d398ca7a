/*
 * Three onboarding states: a numbered page, finished, or an animation flag.
 */
package app.onboarding

sealed class OnboardingScreen {
    class Page(val screenIndex: Int): OnboardingScreen()
    object Finished: OnboardingScreen()
    class Animation2(val isAnimated: Boolean): OnboardingScreen()
}
