/*
 * Maps onboarding wishes to one-off transition news, which NewsEffectHandler turns into
 * navigation.
 */
package news.presentation

import app.onboarding.OnboardingScreen
import app.onboarding.OnboardingState
import app.onboarding.Transition
import com.badoo.mvicore.feature.ReducerFeature
internal class WishToNewsReducer :
    ReducerFeature.SimpleNewsPublisher<OnboardingScreen, OnboardingState, Transition?>() {
    override fun invoke(wish: OnboardingScreen, state: OnboardingState): Transition? {
        // Page wishes yield null, so no news is published for them.
        return when (wish) {
            is OnboardingScreen.Animation2 -> Transition.Animated(wish.isAnimated)
            is OnboardingScreen.Finished -> Transition.Instant
            is OnboardingScreen.Page -> null
        }
    }
}
