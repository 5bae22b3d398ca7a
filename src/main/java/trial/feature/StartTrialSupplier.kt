/*
 * Supplies a single Dismiss event, which TrialActor answers by loading the initial data.
 */
package trial.feature

import app.purchase.state.PurchaseEvent
import io.reactivex.Observable

class StartTrialSupplier : () -> Observable<PurchaseEvent> {
    override fun invoke(): Observable<PurchaseEvent> = Observable.just<PurchaseEvent>(PurchaseEvent.Dismiss)
}
