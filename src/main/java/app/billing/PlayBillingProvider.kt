/*
 * Product storage and purchasing built on a BillingManager over the Play billing client.
 * initProducts must run first: it stores the products, builds the manager and starts its
 * connection. On connect, product details are queried per type along with current purchases, then
 * a BillingInitTracker queries purchase history for both types before initialization is marked
 * done and the storage listener told. Buying, consuming and clearing all read Purchase objects
 * from one PurchaseCache that the manager fills, and purchase results pass through
 * PurchaseCallbackWrapper, which sets legality before forwarding.
 */
package app.billing

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.ProductDetails as SkuDetails
import app.billing2.ActivityProvider
import app.billing2.CompletionCallback
import app.billing2.ContextMissingException
import app.billing2.IapException
import app.billing2.IapInitException
import app.billing2.InitCallback
import app.billing2.Product
import app.billing2.Product.LegalityState
import app.billing2.Product.ProductType
import app.billing2.ProductsStorage
import app.billing2.PurchaseCallback
import app.billing2.ResultCallback
import app.billing3.BillingManager
import app.billing3.PurchaseCache
import billing.toSkuType

class PlayBillingProvider(
    private val application: Application,
    private val key: String,
    private val enableLogs: Boolean,
    activityProvider: ActivityProvider,
) : BasePlayBillingProvider(activityProvider), ProductsStorage {

    /**
     * Assigned only in initProducts, so buy, clearState, consume, disconnect and addInitListener
     * throw UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Handed to BillingManager, which fills it; findProduct, consume, clearState, refresh and
     * containsProduct all read from it.
     */
    private val productCache = PurchaseCache()

    /**
     * These three flags mark the "inapp" details query, the "subs" details query and the purchases
     * query as finished; they are volatile so writes made in callbacks are seen by whichever
     * callback checks them.
     */
    @Volatile private var inAppDone = false
    @Volatile private var subsDone = false
    @Volatile private var queryFinished = false

    private fun failSkuDetails(listener: InitCallback, dr: BillingResult) {
        listener.onError(IapInitException("can't get sku details, response = ${dr.responseCode}, ${dr.debugMessage}"))
    }

    /**
     * Caches the details before marking the type done; a type string other than "inapp" or "subs"
     * sets no flag.
     */
    private fun onSkuDetailsReceived(listener: InitCallback, skuDetails: List<SkuDetails>, skuType: String) {
        productCache.addSkuDetails(skuDetails)
        when (skuType) {
            "inapp" -> inAppDone = true
            "subs" -> subsDone = true
        }
        notifySuccessIfReady(listener)
    }

    /**
     * initialized becomes true on either outcome, while initSucceeded is true only after success.
     */
    private var initialized = false
    private var initSucceeded = false
    private var initListener: ProductsStorage.StorageListener? = null

    /**
     * Both flags are set before the listener runs, so isInitialized already reads true inside
     * onStorageError.
     */
    private fun onInitFailed(error: Throwable) {
        initSucceeded = false
        initialized = true
        initListener?.onStorageError(this, error)
    }

    private fun onInitSucceeded() {
        initSucceeded = true
        initialized = true
        initListener?.onInitSuccess()
    }

    private fun queryAndInitialize(listener: InitCallback) {
        // Consumable and non-consumable products are queried as "inapp", subscriptions as "subs".
        val skuListInApp = products.filter { it.productType == ProductType.CONSUMABLE || it.productType == ProductType.NON_CONSUMABLE }
        val skuListSubs = products.filter { it.isSubscription }

        val hasInApp = skuListInApp.isNotEmpty()
        val hasSubs = skuListSubs.isNotEmpty()
        // A type with no products starts as done so readiness never waits on a query that is not
        // sent; with two consumables and no subscriptions, inAppDone starts false and subsDone
        // true.
        inAppDone = !hasInApp
        subsDone = !hasSubs
        queryFinished = false

        if (hasInApp) {
            billingManager.querySkuDetails(
                "inapp",
                skuListInApp.map { it.sku },
                { onSkuDetailsReceived(listener, it, "inapp") },
                { failSkuDetails(listener, it) }
            )
        }
        if (hasSubs) {
            billingManager.querySkuDetails(
                "subs",
                skuListSubs.map { it.sku },
                { onSkuDetailsReceived(listener, it, "subs") },
                { failSkuDetails(listener, it) }
            )
        }
        // no sku details left to wait for
        if (inAppDone && subsDone) {
            listener.onSuccess()
        }

        // Sent whatever the product types are; its callback sets the third flag that
        // notifySuccessIfReady needs.
        billingManager.queryPurchases {
            queryFinished = true
            notifySuccessIfReady(listener)
        }
    }

    /**
     * Success needs all three flags, so whichever of the pending callbacks arrives last is the one
     * that reports it.
     */
    private fun notifySuccessIfReady(listener: InitCallback) {
        if (inAppDone && subsDone && queryFinished) {
            listener.onSuccess()
        }
    }

    private fun initialize(
        onInited: () -> Unit,
        onError: (Throwable) -> Unit,
    ) =
        queryAndInitialize(
            object : InitCallback {
                // Records the failure first, so isInitialized is true before the caller's onError
                // runs.
                override fun onError(error: Throwable) {
                    onInitFailed(error)
                    onError.invoke(error)
                }

                override fun onSuccess() {
                    // onInitSucceeded and onInited run only after both purchase-history queries
                    // have finished.
                    BillingInitTracker(billingManager).queryBothTypes {
                        onInitSucceeded()
                        onInited()
                    }
                }
            }
        )

    /**
     * Only a product classed LEGAL by updatePurchaseStatus reaches onPurchased; for example, order
     * id "GPA.1" is forwarded as purchased, while a bought product with any other order id is
     * reported as pending.
     */
    inner class PurchaseCallbackWrapper(private val delegate: PurchaseCallback) : PurchaseCallback {
        override fun onPurchased(product: Product) {
            updatePurchaseStatus(product)
            when (product.legalityState) {
                LegalityState.LEGAL -> delegate.onPurchased(product)
                else -> delegate.onPending(product)
            }
        }

        override fun onRestored(product: Product) = delegate.onRestored(product)
        override fun onCanceled(product: Product) = delegate.onCanceled(product)
        override fun onPending(product: Product) = delegate.onPending(product)
        override fun onPurchaseError(product: Product, error: Throwable) = delegate.onPurchaseError(product, error)
    }

    override fun buy(
        product: Product,
        purchaseCallback: PurchaseCallback,
        source: String,
        params: Map<String, String>?,
    ) {
        // A blank sku throws IllegalArgumentException instead of reaching the error callback.
        require(product.sku.isNotBlank())

        val currentActivity: Activity? = currentActivity
        // With no current activity the failure goes to the callback and no purchase flow starts.
        if (currentActivity == null) {
            purchaseCallback.onPurchaseError(product, ContextMissingException())
            return
        }

        // The sku type comes from the product type through toSkuType, and the result is wrapped so
        // legality is checked.
        billingManager.launchPurchaseFlow(
            currentActivity,
            product,
            product.productType.toSkuType(),
            PurchaseCallbackWrapper(purchaseCallback)
        )
    }

    override fun clearState(onCleared: () -> Unit, onError: (Throwable) -> Unit) {
        // Only bought consumables that have a cached purchase are consumed.
        val purchases = products
            .filter { ProductType.CONSUMABLE == it.productType }
            .filter { it.isBought }
            .mapNotNull { productCache.getPurchase(it.sku) }
        // With nothing to consume, onCleared runs at once and the billing manager is not called.
        if (purchases.isEmpty()) {
            onCleared()
            return
        }

        billingManager.consumePurchases(purchases, ConsumeResultInvoker(onError, onCleared))
    }

    override fun addListener(listener: ProductsStorage.StorageListener) {
        // Holds one listener; a later call replaces the earlier one.
        this.initListener = listener
    }

    override fun findProduct(sku: String, offerIndex: Int) = productCache.findProduct(sku, offerIndex)
    override fun initProducts(
        productsList: List<Product>,
        purchaseNotificationCallback: PurchaseCallback,
        onInited: () -> Unit,
        onError: (Throwable) -> Unit,
    ) {
        // An empty list throws before any state changes; products are appended, so a second call
        // adds to those already stored.
        require(productsList.isNotEmpty()) { "sku list is empty" }
        products.addAll(productsList)
        // Connection success starts the detail and purchase queries; failure records it and calls
        // onError.
        billingManager = BillingManager(application, key, enableLogs, productCache, object : CompletionCallback {
            override fun onComplete() {
                initialize(onInited, onError)
            }

            override fun onFailure(error: Throwable) {
                onInitFailed(error)
                onError(error)
            }
        }, this, PurchaseCallbackWrapper(purchaseNotificationCallback))
        billingManager.startConnections()
    }

    override val isEmpty get() = initSucceeded

    override fun refresh() {
        // An empty cache leaves the current product list as it is.
        val cached = productCache.getProducts()
        if (cached.isNotEmpty()) {
            products.clear()
            products.addAll(cached)
        }
    }

    /**
     * True whenever a purchase is cached for the sku, whatever else the product holds.
     */
    override fun containsProduct(product: Product) = productCache.getPurchase(product.sku) != null

    override fun addInitListener(listener: ResultCallback) {
        // consumes every cached purchase
        billingManager.consumePurchases(productCache.getPurchases(), ConsumeResultListener(listener))
    }

    override val isInitialized get() = initialized

    override fun consume(
        product: Product,
        onConsumed: (Product) -> Unit,
        onError: (Product, Throwable) -> Unit,
    ) {
        // Without a cached purchase for the sku nothing happens and neither callback is invoked.
        productCache.getPurchase(product.sku)?.let { purchase ->
            billingManager.consumePurchase(purchase, ConsumeResponseListener { billingResult, _ ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The purchase leaves the cache only on an OK result; any other code keeps it
                    // cached.
                    productCache.removePurchase(product.sku)
                    onConsumed?.invoke(product)
                } else {
                    onError?.invoke(
                        product,
                        IapException("Consume response code: $billingResult")
                    )
                }
            })
        }
    }

    override fun disconnect() {
        // The cache is not cleared, only the connection and the product list.
        billingManager.endConnection()
        products.clear()
    }

    class ConsumeResultListener(private val callback: ResultCallback) : BillingManager.ConsumeListener {
        override fun onConsumeResult(purchases: List<Purchase>, billingResults: List<BillingResult>) {
            // Results are paired with purchases by index, and each non-OK code yields one error
            // naming that purchase's first product.
            billingResults
                .map { it.responseCode }
                .withIndex()
                .filter { it.value != BillingClient.BillingResponseCode.OK }
                .forEach { (idx, cd) ->
                    callback.onError(
                        IapException("Sku ${purchases[idx].products.first()} resultCode: $cd")
                    )
                }

            // Success is reported only when every code is OK, including when the list is empty;
            // with codes OK, non-OK, OK there is one error and no success.
            if (billingResults.none { it.responseCode != BillingClient.BillingResponseCode.OK }) {
                callback.onSuccess()
            }
        }
    }

    class ConsumeResultInvoker(
        private val onError: (Throwable) -> Unit,
        private val onCleared: () -> Unit,
    ) : BillingManager.ConsumeListener {
        override fun onConsumeResult(purchases: List<Purchase>, billingResults: List<BillingResult>) {
            // Same pairing as ConsumeResultListener, with each non-OK code sent to onError.
            billingResults
                .map { it.responseCode }
                .withIndex()
                .filter { it.value != BillingClient.BillingResponseCode.OK }
                .forEach { (idx, cd) ->
                    onError(
                        IapException("Sku ${purchases[idx].products.first()} resultCode: $cd")
                    )
                }

            // onCleared runs only when no result failed.
            if (billingResults.none { it.responseCode != BillingClient.BillingResponseCode.OK }) {
                onCleared()
            }
        }
    }
}
