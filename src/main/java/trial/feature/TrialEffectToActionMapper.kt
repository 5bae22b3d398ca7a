/*
 * Chains effects into the next event. Onboarding data triggers the price query for its
 * subscription, Idle triggers the network check, and Purchased triggers the purchase. Every other
 * effect ends the chain with null.
 */
package trial.feature

import app.purchase.state.PurchaseEvent
import app.purchase.state.PurchaseState
import app.purchase.state.TrialState
import com.badoo.mvicore.element.NewsPublisher
class TrialEffectToActionMapper : NewsPublisher<PurchaseEvent, PurchaseState, TrialState, PurchaseEvent?> {
    override fun invoke(action: PurchaseEvent, effect: PurchaseState, state: TrialState): PurchaseEvent? =
        when (effect) {
            is PurchaseState.Onboarding -> PurchaseEvent.Purchase2(effect.feature.subscriptionId)
            is PurchaseState.Idle -> PurchaseEvent.Restore
            is PurchaseState.Purchased -> PurchaseEvent.Close
            else -> null
        }
}
