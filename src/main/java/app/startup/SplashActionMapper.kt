/*
 * Picks the splash action that follows each privacy effect: PrivacyParamsState gives Finished,
 * Declined gives Idle, and any other effect gives null, meaning no follow-up action.
 */
package app.startup

import app.splash.PrivacyState
import app.splash.SplashIntent as SplashAction
import app.splash.SplashState
import mvi.ClickCallback3

internal class SplashActionMapper : ClickCallback3<SplashAction, PrivacyState, SplashState, SplashAction> {
    override fun invoke(
        action: SplashAction,
        effect: PrivacyState,
        state: SplashState
    ): SplashAction? {
        return when (effect) {
            is PrivacyState.PrivacyParamsState -> {
                SplashAction.Finished
            }

            is PrivacyState.Declined -> {
                SplashAction.Idle
            }

            else -> null
        }
    }
}
