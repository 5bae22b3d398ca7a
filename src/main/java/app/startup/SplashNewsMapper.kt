/*
 * Turns each privacy effect into one-off onboarding news. Params ask for the consent dialog,
 * Dismissed gives Hidden, and OnboardingPrompt carries its type and animation flag along.
 */
package app.startup

import app.splash.OnboardingState
import app.splash.PrivacyState
import app.splash.SplashIntent as SplashAction
import app.splash.SplashState
import mvi.ClickCallback3

internal class SplashNewsMapper : ClickCallback3<SplashAction, PrivacyState, SplashState, OnboardingState> {
    override fun invoke(
        action: SplashAction,
        effect: PrivacyState,
        state: SplashState
    ): OnboardingState? {
        // Declined falls to else and gives no news here, while SplashActionMapper maps Declined to
        // Idle.
        return when (effect) {
            is PrivacyState.PrivacyParamsState -> {
                OnboardingState.PrivacyConsent(effect.privacyParams)
            }

            is PrivacyState.Dismissed -> {
                OnboardingState.Hidden
            }

            is PrivacyState.OnboardingPrompt -> {
                OnboardingState.OnboardingTypeState(effect.type, effect.isAnimated)
            }

            else -> null
        }
    }
}
