/*
 * Publishes news from effects: Next becomes Completed and Later becomes Cancelled. Any other
 * effect, such as TextButton, returns null, so no news is sent for it. Action and state are
 * ignored.
 */
package onboarding3

import app.onboarding.state.OnBoardingAction
import app.onboarding.state.OnBoardingClick
import app.onboarding.state.OnBoardingResult
import app.onboarding.state.ShortOnBoardingState
import com.badoo.mvicore.element.NewsPublisher as ClickCallback3

class ShortOnboardingNewsMapper :
    ClickCallback3<OnBoardingAction, OnBoardingClick, ShortOnBoardingState, OnBoardingResult> {
    override fun invoke(
        action: OnBoardingAction,
        effect: OnBoardingClick,
        state: ShortOnBoardingState
    ): OnBoardingResult? = when {
        effect is OnBoardingClick.Next -> OnBoardingResult.Completed
        effect is OnBoardingClick.Later -> OnBoardingResult.Cancelled
        else -> null
    }
}
