/*
 * Folds effects into TrialState. The onboarding effect fills content, sku, academy pack names and
 * the tutorial flag, and a loaded price is stored. Every other effect leaves the state unchanged.
 */
package trial.feature

import app.purchase.state.PurchaseState
import app.purchase.state.TrialState

class TrialReducer : Function2<TrialState, PurchaseState, TrialState> {

    override fun invoke(state: TrialState, effect: PurchaseState): TrialState = when (effect) {
        is PurchaseState.Onboarding ->
            state.copy(
                packsWithAcademy = effect.academyPacks,
                content = toOnboardingState(effect),
                sku = effect.feature.subscriptionId,
                withTutorialAnimation = effect.isWithTutorialAnimation
            )
        is PurchaseState.PriceLoaded -> state.copy(price = effect.price)
        else -> state
    }

    /**
     * Copies seven feature fields in the constructor's positional order, then appends the privacy
     * policy URL taken from the support tools feature.
     */
    private fun toOnboardingState(effect: PurchaseState.Onboarding): TrialState.DefaultContent {
        val feature = effect.feature
        return TrialState.DefaultContent(
            feature.title,
            feature.benefitsBold,
            feature.benefitsRegular,
            feature.switch,
            feature.button,
            feature.priceDetails,
            feature.privacyPolicy,
            effect.privacyPolicyUrl
        )
    }

}
