/*
 * Keeps a Play billing connection and exposes purchase, product lookup and readiness through
 * Purchaser. updateProducts or connectBilling builds a StoreBoundPurchaser. When the store reports
 * it is initialized, the owned products are published and the subscription flag is stored and
 * notified. initializedSubject then receives the result, and the sellator setup later marks
 * subscriptionReadySubject. purchase connects lazily when no helper exists, then looks up the
 * product and buys it, mapping store callbacks to onSuccess or onError. BehaviorRelays hold the
 * latest state, so late subscribers get it at once.
 */
package purchase

import android.app.Activity
import android.app.Application
import analytics.ProductEventListener
import app.billing.PlayBillingProvider
import app.billing2.ActivityLifecycleTracker
import app.billing2.IapInitException
import app.billing2.Product
import app.billing2.ProductsStorage
import app.billing2.PurchaseCallback
import app.billing2.PurchaserInitListener
import app.billing2.StoreBoundPurchaser
import app.consent.SubscriptionStatusProvider
import app.lifecycle2.ActivityHolder
import app.premium.PremiumSettings
import app.promo2.FeatureCache
import billing.exception.BillingException
import billing.exception.GooglePlayConnectionException
import billing.exception.ProductNotFoundException
import billing.exception.PurchaseCanceledException
import billing.exception.PurchaserNotInitializedException
import billing.exception.UnknownBillingException
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.Relay
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import sellator.SellatorManager
import onboarding.PromoType2

class PurchaseManager(
    private val app: Application,
    private val purchaseLogger: ProductEventListener,
    private val activityHolder: ActivityHolder,
    private val appSettingsRepository: PremiumSettings,
    private val sellatorManager: SellatorManager,
    private val subscriptionStatusDispatcher: SubscriptionStatusProvider,
    private val remoteConfigProvider: () -> FeatureCache
) : Purchaser {

    /**
     * Null until a store connection is built, and set back to null when the purchaser reports an
     * error. purchase and updateProducts treat null as "not connected".
     */
    var billingHelper: StoreBoundPurchaser<PlayBillingProvider>? = null

    /**
     * BehaviorRelay replays its last value, so isInitialized and observeSubscriptionReady also
     * report states reached before someone subscribed.
     */
    private val initializedSubject: Relay<Boolean> = BehaviorRelay.create()
    private val subscriptionReadySubject: Relay<Boolean> = BehaviorRelay.create()
    /**
     * Owned products, replaced on each initialization and grown by each completed purchase.
     */
    private val productsSubject = BehaviorRelay.create<Set<Product>>()
    /**
     * Products from the last updateProducts, reused by connectBilling to rebuild the helper. It
     * stays empty if updateProducts never ran.
     */
    private val products = mutableListOf<Product>()

    private val disposables = CompositeDisposable()

    private fun initBillingHelper(
        inApps: List<Product>,
        onTerminate: ((Boolean) -> Unit)? = null
    ) {
        // The old helper's store is disconnected before the field is overwritten, because after
        // the assignment nothing refers to it any more.
        billingHelper?.disconnectStore()
        billingHelper =
            StoreBoundPurchaser(app,
                createBillingConfig(activityHolder.activityToBind),
                inApps,
                createBillingCallbacks(inApps, onTerminate),
                purchaseLogger,
                NoOpProductListener()
            )
    }

    /**
     * Runs on the io scheduler. Each feature emission subscribes again to the stored sellator
     * flag. onErrorComplete swallows failures, so doOnComplete still marks readiness even when the
     * feature lookup fails. Each call adds another subscription to disposables.
     */
    private fun initSellator() {
        // For every feature value and stored flag, sellator is on only when both the
        // remote flag and the manager allow it.
        disposables += remoteConfigProvider().sellatorFeature()
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { feature ->
                appSettingsRepository.observeSellator().flatMapCompletable { hasOldSellaTor ->
                    val enabled = feature.enabled && sellatorManager.isEnabled()
                    // Listeners get the previously stored value and the new one before the new
                    // value is saved.
                    subscriptionStatusDispatcher.notifySubscriptionChanged(hasOldSellaTor, enabled)
                    appSettingsRepository.setSellator(enabled)
                }
            }
            .onErrorComplete()
            .doOnComplete {
                subscriptionReadySubject.accept(true)
            }
            .subscribeBy()
    }

    /**
     * finish receives true on completion and false on any error; here it is always finishInit.
     */
    private fun initSubscription(enabled: Boolean, finish: (Boolean) -> Unit) {
        disposables += appSettingsRepository.observeSubscription()
            .flatMapCompletable { hasOldSubscription ->
                appSettingsRepository.setSubscription(enabled).doOnComplete {
                    // The notification fires only after the new value has been stored, carrying
                    // both the old and the new value.
                    subscriptionStatusDispatcher.notifySubscriptionUpdated(hasOldSubscription, enabled)
                }
            }
            .subscribeBy(
                onError = { finish(false) },
                onComplete = { finish(true) }
            )
    }

    /**
     * Init failures become GooglePlayConnectionException. Any other error keeps only its message,
     * inside UnknownBillingException.
     */
    private fun Throwable.toPurchaseError(): BillingException = when (this) {
        is IapInitException -> GooglePlayConnectionException()
        else -> UnknownBillingException(message)
    }

    private fun createPurchaseListener(
        onSuccess: () -> Unit,
        onError: (Product, Throwable) -> Unit
    ): PurchaseCallback = object : PurchaseCallback {
        override fun onPurchased(product: Product) {
            // Adds the product to the current set; orEmpty covers the case of no value yet. For
            // example, {A} plus B gives {A, B}, and buying A again leaves the set unchanged.
            productsSubject.accept(productsSubject.value.orEmpty() + product)
            onSuccess()
        }

        // Restored and pending results call neither callback, so the caller's Single stays open.
        override fun onRestored(product: Product) {
        }

        override fun onCanceled(product: Product) {
            // A user cancel reaches the caller as an error, not as a success.
            onError(product, PurchaseCanceledException())
        }

        override fun onPending(product: Product) {
        }

        override fun onPurchaseError(product: Product, error: Throwable) {
            onError(product, error.toPurchaseError())
        }
    }

    private fun createBillingConfig(
        activity: Activity
    ): PlayBillingProvider {
        return PlayBillingProvider(
            app,
            key = LICENSE_KEY,
            enableLogs = true,
            activityProvider = ActivityLifecycleTracker(activity),
        )
    }

    private fun createBillingCallbacks(
        inApps: List<Product>,
        onTerminate: ((Boolean) -> Unit)?
    ): PurchaserInitListener = object : PurchaserInitListener {

        // Publishes the init result and forwards it to onTerminate. onTerminate is the
        // connectBilling caller's callback, or null when the helper was built by updateProducts.
        private val finishInit: (Boolean) -> Unit = { success ->
            initializedSubject.accept(success)
            onTerminate?.invoke(success)
        }

        override fun onInitialized() {
            // Only the items of inApps that the helper reports as owned are kept. For inApps [A,
            // B] with only B owned, the set is {B}, so the subscription flag becomes true.
            val productsInApps = inApps
                .filter { billingHelper?.isProductOwned(it) == true }
                .toSet()
            productsSubject.accept(productsInApps)
            initSubscription(productsInApps.isNotEmpty(), finishInit)
            initSellator()
        }

        override fun onPurchaserError(error: Throwable) {
            // Clearing the helper makes the next purchase try connectBilling again.
            billingHelper = null
            productsSubject.accept(emptySet())
            finishInit(false)
            // Sellator setup still runs, so readiness is signalled even when the store
            // failed.
            initSellator()
        }

        override fun onInitError(ownedProducts: ProductsStorage, error: Throwable) {
        }
    }

    /**
     * Null when no helper exists or the store resolver does not know the sku.
     */
    private fun findBillingProduct(sku: String): Product? {
        return billingHelper
            ?.storeResolver
            ?.findProduct(sku)
    }

    private fun purchaseProduct(
        sku: String,
        source: PromoType2,
        onSuccess: () -> Unit,
        onError: (Product, Throwable) -> Unit
    ) {
        // A local copy lets the compiler smart-cast it; the mutable property itself could change
        // between the check and the use.
        val billingHelper = billingHelper
        when {
            // Without a helper, the error carries a Product built from the sku alone.
            billingHelper == null -> onError(
                Product(sku = sku),
                PurchaserNotInitializedException()
            )
            else -> findBillingProduct(sku)?.let { product ->
                billingHelper.buy(product, createPurchaseListener(onSuccess, onError), source.value)
            } ?: onError(Product(sku = sku), ProductNotFoundException(sku))
        }
    }

    override fun purchase(
        sku: String,
        source: PromoType2,
        onSuccess: () -> Unit,
        onError: (Product, Throwable) -> Unit
    ) {
        // On a lazy connect, true retries the purchase and false reports
        // PurchaserNotInitializedException.
        when (billingHelper) {
            null ->
                connectBilling {
                    when {
                        it -> purchaseProduct(sku, source, onSuccess, onError)
                        else -> onError(Product(sku = sku), PurchaserNotInitializedException())
                    }
                }
            else -> purchaseProduct(sku, source, onSuccess, onError)
        }
    }

    fun connectBilling(onTerminate: (Boolean) -> Unit) {
        initBillingHelper(products, onTerminate)
    }

    override fun observeSubscriptionReady(): Observable<Boolean> {
        return subscriptionReadySubject
    }

    override fun updateProducts(products: Set<Product>) {
        // Only applies when there is no helper. Calls made while connected are ignored, and the
        // stored list is left as it is.
        if (billingHelper == null) {
            this.products.clear()
            this.products.addAll(products)
            initBillingHelper(products.toList())
        }
    }

    override fun findProduct(sku: String): Single<Product> {
        // Waits for the billing helper if it is not created yet, then looks up a product with a known price.
        return Maybe
            .fromCallable<StoreBoundPurchaser<PlayBillingProvider>> { billingHelper }
            .switchIfEmpty(Single.create<StoreBoundPurchaser<PlayBillingProvider>> { PurchaseEmitter.subscribe(it, this) })
            .flatMap {
                // The product counts only if its price is non-blank; otherwise the Single fails
                // with IllegalStateException.
                Single.just(findBillingProduct(sku))
                    .filter { it.price.isNotBlank() }
                    .switchIfEmpty(Single.error(IllegalStateException("IaProduct is not inited")))
            }
    }

    override fun isInitialized(): Observable<Boolean> {
        return initializedSubject
    }

    companion object {
        // Public key used to verify store purchases.
        private const val LICENSE_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
    }
}
