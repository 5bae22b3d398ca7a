/*
 * Turns the callback-based Purchaser.purchase into an RxJava Single<Unit>. launch creates one
 * instance per emitter and passes its two methods to the purchaser as callbacks. Success completes
 * the emitter, and failure fails it with a PurchaseException. Each method checks isDisposed first,
 * so a subscriber that has already left gets no signal.
 */
package purchase

import app.billing2.Product
import billing.exception.PurchaseException
import io.reactivex.SingleEmitter
import onboarding.PromoType2

internal class PurchaseCompletion private constructor(
    private val emitter: SingleEmitter<Unit>
) {

    companion object {

        fun launch(emitter: SingleEmitter<Unit>, purchaser: Purchaser, sku: String, source: PromoType2) {
            val completion = PurchaseCompletion(emitter)
            purchaser.purchase(
                sku,
                source,
                completion::onPurchaseSuccess,
                completion::onPurchaseError
            )
        }
    }

    fun onPurchaseSuccess() {
        if (!emitter.isDisposed) {
            emitter.onSuccess(Unit)
        }
    }

    fun onPurchaseError(product: Product, throwable: Throwable) {
        if (!emitter.isDisposed) {
            // The product is kept together with the cause, so subscribers can tell which item
            // failed.
            emitter.onError(
                PurchaseException(product, throwable)
            )
        }
    }
}
