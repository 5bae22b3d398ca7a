/*
 * Wraps a Purchaser for product lookup, initialization and purchase. Once a purchase succeeds, it
 * records the subscription and notifies the action interceptor. The Completables built here defer
 * their work until they are subscribed.
 */
package purchase2

import app.billing2.Product
import app.premium.PremiumSettings
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.schedulers.Schedulers
import onboarding.PromoType2
import purchase.PurchaseCompletion
import purchase.Purchaser

class PurchaseUseCase(
    private val purchaser: Purchaser,
    private val appSettingsRepository: PremiumSettings,
    private val purchaseActionsInterceptor: PurchaseActionsInterceptor
) {

    fun queryProduct(sku: String): Single<Product> {
        return purchaser.findProduct(sku)
    }

    fun initialize(products: Set<Product>): Completable {
        // updateProducts runs on subscription, not when initialize is called.
        return Completable.fromAction { initPurchaser(products) }
    }

    fun observeInitialized(): Observable<Boolean> {
        return purchaser.isInitialized()
    }

    fun observeReady(): Observable<Boolean> {
        return purchaser.observeSubscriptionReady()
    }

    fun purchaseProduct(sku: String, source: PromoType2): Completable {
        // flatMapCompletable waits for the source returned by setSubscription before the chain
        // completes.
        val mapper: (Unit) -> CompletableSource = {
            appSettingsRepository.setSubscription(true)
        }
        // PurchaseCompletion.launch drives the emitter; on success the subscription flag is set
        // and then completePurchase fires, while an error skips both. The work starts on the io
        // scheduler.
        return Single.create<Unit> { purchaseWithSource(sku, source, it) }
            .flatMapCompletable(mapper)
            .doOnComplete { firePurchaseAction() }
            .subscribeOn(Schedulers.io())
    }

    private fun initPurchaser(products: Set<Product>) {
        purchaser.updateProducts(products)
    }

    private fun purchaseWithSource(sku: String, source: PromoType2, emitter: SingleEmitter<Unit>) {
        PurchaseCompletion.launch(emitter, purchaser, sku, source)
    }

    private fun firePurchaseAction() {
        purchaseActionsInterceptor.completePurchase()
    }
}
