package multichoice

import promo.onboarding.state.MultiChoiceIntent
import promo.onboarding.state.Wish as MultiChoicePagesAction
import promo.onboarding.state.MultiChoicePagesState
import promo.onboarding.state.OnboardingEvent

/**
 * Returns null for effects that should produce no news.
 */
class EffectToNewsMapper : (MultiChoicePagesAction, MultiChoiceIntent, MultiChoicePagesState) -> OnboardingEvent? {
    override fun invoke(
        action: MultiChoicePagesAction,
        effect: MultiChoiceIntent,
        state: MultiChoicePagesState
    ): OnboardingEvent? = when (effect) {
        is MultiChoiceIntent.FeatureLoaded -> OnboardingEvent.Start
        is MultiChoiceIntent.PageChanged -> {
            OnboardingEvent.PageSelected(page = effect.position, pageType = effect.type, selectedItems = effect.selectedItems)
        }
        is MultiChoiceIntent.OpenPaywall -> OnboardingEvent.PagesCounted(state.position + 1 + 1)
        is MultiChoiceIntent.CloseMultiChoice -> OnboardingEvent.Reset
        else -> null
    }
}
