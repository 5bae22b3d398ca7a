/*
 * Four onboarding events: start, a page-count report, a reset, and a page selection carrying
 * position, screen type and chosen items.
 */
package promo.onboarding.state

import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.ScreenType

sealed class OnboardingEvent {

    internal object Start : OnboardingEvent()

    class PagesCounted(val onboardingPagesCount: Int) : OnboardingEvent()

    object Reset : OnboardingEvent()

    class PageSelected(val position: Int, val type: ScreenType, val selectedItems: List<String>) : OnboardingEvent()
}
