/*
 * Bridges PurchaseManager.connectBilling's callback into an RxJava SingleEmitter. subscribe wraps
 * the emitter, starts the connection, and emits either the billing helper or a
 * PurchaserNotInitializedException.
 */
package purchase

import app.billing.PlayBillingProvider
import app.billing2.StoreBoundPurchaser
import billing.exception.PurchaserNotInitializedException
import io.reactivex.SingleEmitter as ResultEmitter

class PurchaseEmitter constructor(val emitter: ResultEmitter<StoreBoundPurchaser<PlayBillingProvider>>) {

    fun onSuccess(helper: StoreBoundPurchaser<PlayBillingProvider>) {
        if (!emitter.isDisposed()) emitter.onSuccess(helper)
    }

    fun onError(ex: Throwable) {
        // Skipping disposed emitters keeps an error that arrives after disposal from reaching
        // RxJavaPlugins as undeliverable.
        if (!emitter.isDisposed()) emitter.onError(ex)
    }

    companion object {
        fun subscribe(emitter: ResultEmitter<StoreBoundPurchaser<PlayBillingProvider>>, purchaser: PurchaseManager) {
            val purchaseEmitter = PurchaseEmitter(emitter)
            purchaser.connectBilling { connected: Boolean ->
                if (connected) {
                    purchaser.billingHelper?.let {
                        purchaseEmitter.onSuccess(it)
                        // Returns from the lambda only, so the error below runs when connected is
                        // false or billingHelper is null.
                        return@connectBilling
                    }
                }
                // Billing not connected or no purchaser available
                purchaseEmitter.onError(PurchaserNotInitializedException())
            }
        }
    }
}
