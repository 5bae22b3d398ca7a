/*
 * Wires a store resolver and an optional extra products storage into one composite storage, then
 * drives store setup, purchase callbacks and trial-expiry bookkeeping. Construction starts
 * initProducts, and when the resolver invokes the ready callback, onStoreInited clears store
 * state; only after that succeeds does finishPurchaserInit refresh the composite and resolve any
 * pending cancel token. When the composite reports initialization, product ownership flags are
 * set, the client is told and the stored trial is checked. Purchase results pass through
 * WrappedPurchaseCallback, which refreshes, logs and updates activeSubscriptionStorage before
 * forwarding to the caller.
 */
package app.billing2

import analytics.ProductEventListener

// This class is responsible for synchronizing data from store resolver
// (black box) into black box again which gives all services to
// functionality clients that are based on store functionality.
// Moreover this class is responsible for making some useful service like cancel of stored
// purchases.
@Suppress("TooManyFunctions")
open class BasePurchaser<T : ProductsPurchaser>(
    protected var cancelStorage: PurchaseStore,
    val storeResolver: T,
    private val products: List<Product>,
    protected val purchaserInitListener: PurchaserInitListener,
    protected val logger: ProductEventListener,
    private val activeSubscriptionStorage: ActiveSubscriptionStorage,
    purchaseNotificationCallback: PurchaseCallback,
    additionalProductsStorage: ProductsStorage?
) : Purchaser {

    /**
     * Passed to billingLibrary as its listener; it must be declared first because Kotlin
     * initializes properties in declaration order and the composite's constructor needs it.
     */
    private val internalListener = object : PurchaserInitListener {
        override fun onInitError(storage: ProductsStorage, error: Throwable) {
            purchaserInitListener.onInitError(storage, error)
        }

        override fun onPurchaserError(error: Throwable) {
            purchaserInitListener.onPurchaserError(error)
        }

        // Order: ownership flags first, then the client notification, then the trial-expiry check.
        override fun onInitialized() {
            products.forEach { aProduct ->
                val gInApp = aProduct
                gInApp.isBought = billingLibrary.containsProduct(aProduct)
            }
            // notify client that all actions are done
            purchaserInitListener.onInitialized()
            // check whether the stored subscription trial has ended
            checkActiveSubscriptionExpiry()
        }
    }

    private val billingLibrary: CompositeProductsStorage =
        CompositeProductsStorage(storeResolver, internalListener)

    /**
     * Runs after billingLibrary exists, so the extra storage is already in the composite when
     * store initialization starts.
     */
    init {

        if (additionalProductsStorage != null) {
            billingLibrary.addStorage(additionalProductsStorage)
        }

        // Background purchase updates are logged under the fixed source "purchases_update"; init
        // failures reach the client's onInitError with the resolver as storage.
        storeResolver.initProducts(
            products,
            WrappedPurchaseCallback(purchaseNotificationCallback, "purchases_update"),
            ::onStoreInited,
            { notifyPurchaseError(storeResolver, it) }
        )
    }

    /**
     * Logs the attempt, then wraps the callback so the outcome is logged under the same source and
     * params.
     */
    override fun buy(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        params: Map<String, String>?
    ) {
        logger.onPlayFinished(product, source, params)
        storeResolver.buy(
            product,
            WrappedPurchaseCallback(purchaseCallback, source, params),
            source
        )
    }

    /**
     * Clears state of the store resolver.
     */
    override fun clearState(onCleared: () -> Unit, onError: (Throwable) -> Unit) {
        storeResolver.clearState(onCleared, onError)
    }

    override fun addInitListener(listener: ResultCallback) = storeResolver.addInitListener(listener)

    override fun consume(product: Product, onCleared: (Product) -> Unit, onError: (Product, Throwable) -> Unit) =
        storeResolver.consume(product, onCleared, onError)

    /**
     * Runs only after clearState succeeds. With a stored token: if confirmed, cleanup waits on the
     * resolver's init listener; otherwise the product matching orderToken is consumed. Success
     * clears cancelStorage; failure goes to onInitError. If no product matches, the token stays
     * stored.
     */
    private fun finishPurchaserInit() {
        billingLibrary.refresh()

        if (cancelStorage.hasToken()) {
            val cleanupListener = PurchaseCleanupListener()
            if (cancelStorage.isConfirmed) {
                storeResolver.addInitListener(cleanupListener)
            } else {
                if (cancelStorage.hasToken()) {
                    val product = billingLibrary.findProduct(cancelStorage.orderToken)
                    if (product != null) {
                        storeResolver.consume(
                            product,
                            cleanupListener::onCleared,
                            cleanupListener::onClearError
                        )
                    }
                }
            }
        }
    }

    open fun isProductOwned(product: Product) = billingLibrary.containsProduct(product)

    /**
     * Clears the stored subscription once its trial end time has passed
     */
    private fun checkActiveSubscriptionExpiry() {
        // Nothing happens when no SKU is stored or the composite does not know it. Example: a
        // 7-day trial saved at T ends at T + 604,800,000 ms; any check at or after that clears the
        // storage, calling logger.clear() first only if the resolver still holds the product.
        activeSubscriptionStorage.getActiveSku()?.let {
            val product = billingLibrary.findProduct(it)
            if (product != null) {
                val endTime = activeSubscriptionStorage.getTrialEndTime()
                if (System.currentTimeMillis() >= endTime) {
                    if (storeResolver.containsProduct(product)) {
                        logger.clear()
                    }
                    activeSubscriptionStorage.clear()
                }
            }
        }
    }

    private fun notifyPurchaseError(storage: ProductsStorage, error: Throwable) {
        purchaserInitListener.onInitError(storage, error)
    }

    /**
     * Used both as an init listener and as consume callbacks; every success clears cancelStorage
     * and every failure reports onInitError against the composite.
     */
    private inner class PurchaseCleanupListener : ResultCallback {

        override fun onSuccess() {
            clearCancelStorage()
        }

        override fun onError(throwable: Throwable) {
            notifyPurchaseError(billingLibrary, throwable)
        }

        private fun clearCancelStorage() {
            cancelStorage.clear()
        }

        fun onClearError(product: Product, error: Throwable) {
            notifyPurchaseError(billingLibrary, error)
        }

        fun onCleared(product: Product) {
            clearCancelStorage()
        }
    }

    @Suppress("LongMethod")
    private inner class WrappedPurchaseCallback(
        private val purchaseCallback: PurchaseCallback,
        private val source: String,
        private val params: Map<String, String>? = null
    ) : PurchaseCallback {

        /**
         * Refreshes the composite before the client callback runs. A trial subscription saves its
         * SKU and trial length, counting only the period's days; a subscription without a trial
         * calls logger.clear() instead.
         */
        override fun onPurchased(product: Product) {
            billingLibrary.refresh()
            logger.onPlayStopped(product, source, params)
            if (product.isSubscription) {
                if (product.hasFreeTrial) {
                    activeSubscriptionStorage.saveSubscription(
                        product.sku,
                        product.freeTrialPeriod!!.daysInMillis()
                    )
                } else {
                    logger.clear()
                }
            }
            purchaseCallback.onPurchased(product)
        }

        override fun onRestored(product: Product) {
            logger.onDownloadFinished(product, source, params)
            purchaseCallback.onRestored(product)
        }

        override fun onCanceled(product: Product) {
            logger.onPlayStarted(product, source, params)
            purchaseCallback.onCanceled(product)
        }

        /**
         * Pending also refreshes; restored and canceled outcomes do not.
         */
        override fun onPending(product: Product) {
            billingLibrary.refresh()
            logger.onDownloadStarted(product, source, params)
            purchaseCallback.onPending(product)
        }

        override fun onPurchaseError(product: Product, error: Throwable) {
            // A null error message is logged as an empty string.
            logger.onDownloadFailed(product, source, error.message ?: "", params)
            purchaseCallback.onPurchaseError(product, error)
        }
    }

    /**
     * Called when the store is initialized.
     * Clears the store state first and then finishes purchaser init.
     */
    private fun onStoreInited() {

        // clear state before refreshing the store
        clearState(
            ::finishPurchaserInit,
            { notifyPurchaseError(storeResolver, it) }
        )
    }
}
