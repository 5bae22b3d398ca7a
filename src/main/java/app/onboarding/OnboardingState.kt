/*
 * Holds the current onboarding screen index, which defaults to 1.
 */
package app.onboarding

data class OnboardingState(val screenIndex: Int = 1)
