/*
 * Immutable state of the multi-choice onboarding pages, with getters that derive the current
 * screen, progress and personalizing check from position and screens.
 */
package promo.onboarding.state

import academy.model.ButtonConfig
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.MultiChoiceOnboardingScreen
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.ScreenType

data class MultiChoicePagesState(
    val position: Int = 0,
    val isActionButtonEnabled: Boolean = false,
    val screens: List<MultiChoiceOnboardingScreen> = emptyList(),
    val selectedItems: List<String> = emptyList()
) {

    val currentScreen: MultiChoiceOnboardingScreen
        get() = screens.getOrNull(position) ?: MultiChoiceOnboardingScreen()

    val progress: Float
        get() = ((position + 1.0) / (screens.size + 1)).toFloat()

    val isNotPersonalizing: Boolean
        get() = screens.getOrNull(position)?.type != ScreenType.PERSONALIZING

    companion object {
        fun fromArgument(argument: ButtonConfig): MultiChoicePagesState {
            val screen = argument.toScreen()
            return MultiChoicePagesState(screens = listOf(screen))
        }

        /**
         * ScreenType.valueOf throws IllegalArgumentException when the config's type text names no
         * ScreenType constant, so fromArgument fails on such input.
         */
        fun ButtonConfig.toScreen() = MultiChoiceOnboardingScreen(
            type = ScreenType.valueOf(type),
            buttonText = buttonText,
            position = position
        )
    }
}
