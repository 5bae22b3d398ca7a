/*
 * Implements the purchase action interface with two publish relays; observeEvents exposes only the
 * purchase relay, so subscribers see each completePurchase call as a Unit.
 */
package purchase2

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Observable

class PurchaseActionRelay : PurchaseActionsInterceptor {

    private val purchaseRelay: Relay<Unit> = PublishRelay.create()

    private val restoreRelay: Relay<Unit> = PublishRelay.create()

    override fun restorePurchases() {
        restoreRelay.accept(Unit)
    }

    override fun completePurchase() {
        purchaseRelay.accept(Unit)
    }

    override fun observeEvents(): Observable<Unit> {
        return purchaseRelay
    }
}
