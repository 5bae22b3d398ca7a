/*
 * Turns effects into one-off route news for TrialNewsHandler, reading the purchase source and
 * content from TrialState.
 */
package trial.feature

import app.purchase.state.PurchaseEvent
import app.purchase.state.PurchaseRoute
import app.purchase.state.PurchaseState
import app.purchase.state.TrialState
import error.ErrorMapper
import com.badoo.mvicore.element.NewsPublisher
class TrialNewsReducer(private val errorHandler: ErrorMapper) : NewsPublisher<PurchaseEvent, PurchaseState, TrialState, PurchaseRoute?> {

    /**
     * Effects not listed here, such as PriceLoaded, Purchased or ProductBuyFailure, yield null and
     * produce no news. Restored marks the route as tutorial when the composition's pack name
     * appears in the academy pack names stored by TrialReducer. NoConnection's throwable goes
     * through ErrorMapper.
     */
    override fun invoke(action: PurchaseEvent, effect: PurchaseState, state: TrialState): PurchaseRoute? =
        when (effect) {
            is PurchaseState.Onboarding -> PurchaseRoute.Onboarding(
                state.purchaseSource,
                effect.feature.subscriptionId,
                state.onboardinPagesCount
            )
            is PurchaseState.NoConnection -> PurchaseRoute.Failure(state.purchaseSource, effect.sku, errorHandler.mapError(effect.throwable))
            is PurchaseState.Restored -> PurchaseRoute.Composition(
                state.compositionContent,
                state.packsWithAcademy.contains(state.compositionContent.packName),
                state.withTutorialAnimation,
                state.purchaseSource
            )
            is PurchaseState.Loading -> PurchaseRoute.Unknown
            is PurchaseState.Error -> PurchaseRoute.Store(state.purchaseSource)
            is PurchaseState.Url -> PurchaseRoute.Web(effect.url)
            else -> null
        }
}
