/*
 * Lists the five intents a multi-choice onboarding flow can receive. PageToggled and PageChanged
 * both carry the page's ScreenType and the items chosen so far, PageChanged adding a position;
 * FeatureLoaded carries the loaded feature, while Done and Next are data-free singletons.
 */
package promo.onboarding.state

import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature
import com.dradario.layers.util.promo.feature.MultiChoiceOnboardingFeature.ScreenType

sealed class MultiChoiceIntent {

    class PageToggled(
        val page: ScreenType,
        val isActivated: Boolean,
        val selectedItems: List<String>
    ) : MultiChoiceIntent()

    object Done : MultiChoiceIntent()

    class FeatureLoaded(val feature: MultiChoiceOnboardingFeature) : MultiChoiceIntent()

    class PageChanged(
        val position: Int,
        val type: ScreenType,
        val selectedItems: List<String>
    ) : MultiChoiceIntent()

    object Next : MultiChoiceIntent()
}
