/*
 * Screen-level events: Open, an internal Dismiss, and PageActivation, which carries the page's
 * type, its activation flag and the selected items.
 */
package promo.onboarding.state

import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.ScreenType

sealed class ScreenEvent {

    internal object Dismiss : ScreenEvent()

    class PageActivation(
        val page: ScreenType,
        val isActivated: Boolean,
        val selectedItems: List<String>
    ) : ScreenEvent()

    object Open : ScreenEvent()
}
