/*
 * Reduces effects into short onboarding state. Only TextButton changes state, by storing its
 * button text through withBtnText; Next and Later return the state unchanged and act only through
 * news.
 */
package onboarding3

import app.onboarding.state.OnBoardingClick
import app.onboarding.state.ShortOnBoardingState

class ShortOnboardingStateReducer : (ShortOnBoardingState, OnBoardingClick) -> ShortOnBoardingState {
    override fun invoke(
        state: ShortOnBoardingState,
        effect: OnBoardingClick
    ): ShortOnBoardingState = when (effect) {
        is OnBoardingClick.Later -> state
        is OnBoardingClick.TextButton -> state.withBtnText(effect.btnText)
        is OnBoardingClick.Next -> state
    }
}
