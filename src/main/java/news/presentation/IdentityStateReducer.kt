/*
 * Reducer that ignores every wish and returns the onboarding state unchanged.
 */
package news.presentation

import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState

internal class IdentityStateReducer :
    (OnboardingState, OnboardingScreen) -> OnboardingState {

    override fun invoke(state: OnboardingState, wish: OnboardingScreen): OnboardingState = state
}
