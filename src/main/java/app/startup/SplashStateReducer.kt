/*
 * Only PrivacyParamsState changes the state, by setting isLoaded. The when lists every effect with
 * no else, so a new PrivacyState subtype must be added here.
 */
package app.startup

import app.splash.PrivacyState
import app.splash.SplashState

internal class SplashStateReducer : (SplashState, PrivacyState) -> SplashState {
    override fun invoke(state: SplashState, effect: PrivacyState): SplashState {
        return when (effect) {
            is PrivacyState.PrivacyParamsState -> state.copy(isLoaded = true)
            is PrivacyState.Declined,
            is PrivacyState.Dismissed,
            is PrivacyState.OnboardingPrompt -> state
        }
    }
}
