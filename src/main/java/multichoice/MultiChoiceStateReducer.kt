package multichoice

import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.MultiChoiceOnboardingScreen
import promo.onboarding.state.MultiChoiceIntent
import promo.onboarding.state.MultiChoicePagesState

class MultiChoiceStateReducer : (MultiChoicePagesState, MultiChoiceIntent) -> MultiChoicePagesState {

    override fun invoke(state: MultiChoicePagesState, effect: MultiChoiceIntent): MultiChoicePagesState {
        var result = state
        when (effect) {
            is MultiChoiceIntent.FeatureLoaded -> {
                // Screens are ordered by their position field, not by config order; the sort is
                // stable, so equal positions keep their config order.
                result = result.copy(screens = effect.feature.screens.sortedWith(FeatureOrderComparator()))
            }
            is MultiChoiceIntent.PageChanged -> {
                // Moves to the next page and disables the action button until that page reports
                // activation.
                result = result.copy(
                    position = result.position + 1, isActionButtonEnabled = false
                )
            }
            is MultiChoiceIntent.PageToggled -> {
                // Updates from any page other than the current one are dropped.
                if (effect.page == result.currentScreen.type) {
                    result = result.copy(
                        isActionButtonEnabled = effect.isActivated,
                        selectedItems = effect.selectedItems
                    )
                }
            }
            is MultiChoiceIntent.CloseMultiChoice, is MultiChoiceIntent.OpenPaywall -> Unit
        }
        return result
    }

    private class FeatureOrderComparator : Comparator<MultiChoiceOnboardingScreen> {
        override fun compare(first: MultiChoiceOnboardingScreen, second: MultiChoiceOnboardingScreen): Int {
            return compareValues(first.position, second.position)
        }
    }
}
