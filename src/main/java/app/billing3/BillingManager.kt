/*
 * Wraps the Play Billing client to connect to the store, query product details, launch purchases
 * and settle the purchases that come back. Setup starts in startConnections, which builds the
 * client and connects; the init listener hears success or failure, and disconnects trigger
 * reconnects up to a fixed limit. A purchase starts in launchPurchaseFlow, which remembers the
 * product and callback, and the store's answer arrives in onPurchasesUpdated. Verified purchases
 * go to the cache and then to processPurchases, which consumes or acknowledges them. Owned
 * purchases are gathered by queryPurchases on one background thread, in-app first and then
 * subscriptions, and are handled back on the main thread.
 */
package app.billing3

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.billing2.BillingInitializeException
import app.billing2.BillingRetriesExceededException
import app.billing2.CompletionCallback
import app.billing2.IapException
import app.billing2.Product
import app.billing2.ProductsStorage
import app.billing2.PurchaseCallback
import app.billing2.PurchasesUpdatedException as PurchaseUpdateException
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicInteger

/**
 * Outcomes go to the per-purchase callback once launchPurchaseFlow has set one, and to
 * purchaseNotificationCallback before that; storeInitListener hears only connection setup results,
 * and key is the public key used for signature checks.
 */
class BillingManager(
    private val appContext: Context,
    private val key: String,
    enableLogs: Boolean,
    private val inventory: PurchaseCache,
    private val storeInitListener: CompletionCallback,
    private val productStorage: ProductsStorage,
    private val purchaseNotificationCallback: PurchaseCallback
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Assigned only by initBillingClient, so any member that touches the client before
     * startConnections throws UninitializedPropertyAccessException.
     */
    private lateinit var playStoreBillingClient: BillingClient
    /**
     * Once assigned it is not reset here, so from the first purchase flow on, every notify method
     * reports to it and not to the constructor callback.
     */
    private var purchaseCallback: PurchaseCallback? = null // calls set during product purchasing

    /**
     * The product whose purchase flow is in progress; onPurchasesUpdated and processPurchases read
     * it, and it is nulled when the flow ends.
     */
    private var currentProduct: Product? = null
    /**
     * Kept so a new queryPurchases can cancel the previous task if that task is still queued or
     * running.
     */
    private var queryFuture: Future<*>? = null
    /**
     * Keyed by product id; a record that lists several ids is stored under each one, and a later
     * record for the same id replaces the earlier one.
     */
    private val purchaseHistoryRecords = mutableMapOf<String, PurchaseHistoryRecord>()
    private val logger = if (enableLogs) LogcatLogger() else NoOpLogger()
    /**
     * A single thread means queued purchase queries start one at a time, in submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts disconnects across the manager's whole life; being atomic keeps the count right if
     * callbacks arrive on different threads.
     */
    private val reconnectAttempts = AtomicInteger(0)

    /**
     * For example, SERVICE_DISCONNECTED starts a reconnect and yields false, any other non-OK code
     * is logged and yields false, and only OK yields true.
     */
    val isSubscriptionSupported: Boolean
        get() = run {
            val billingResult = playStoreBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
            val responseCode = billingResult.responseCode

            if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                connectToPlayBillingService()

            } else if (responseCode != BillingClient.BillingResponseCode.OK) {
                logger.error(TAG, "isSubscriptionSupported() error: ${billingResult.debugMessage}")
            }

            responseCode == BillingClient.BillingResponseCode.OK
        }


    companion object {
        private val TAG = "BillingManager"
        /**
         * With 20, the 21st disconnect reports BillingRetriesExceededException instead of
         * reconnecting.
         */
        private const val MAX_RECONNECT_ATTEMPTS = 20
    }

    /**
     * setListener(this) routes every purchase update to onPurchasesUpdated, and the Play Billing
     * builder requires enablePendingPurchases before build.
     */
    private fun initBillingClient() {
        playStoreBillingClient = BillingClient
            .newBuilder(appContext)
            .enablePendingPurchases()
            .setListener(this)
            .build()
        connectToPlayBillingService()
    }

    fun verifyPurchase(purchase: Purchase) = SignatureVerifier.verify(key, purchase.originalJson, purchase.signature, logger)

    /**
     * Stores the product and callback first, because the flow's outcome arrives later in
     * onPurchasesUpdated and is matched to currentProduct.
     */
    fun launchPurchaseFlow(activity: Activity, product: Product, billingType: String, purchaseCallback: PurchaseCallback) {
        this.currentProduct = product
        this.purchaseCallback = purchaseCallback
        querySkuDetails(
            skuType = billingType,
            skuList = listOf(product.sku),
            onSuccess = { skuDetailsList ->
                val skuDetails = skuDetailsList.firstOrNull { it.productId == product.sku }

                if (skuDetails != null) {
                    // Subscriptions use the offer at product.offerIndex; in-app products have no
                    // subscription offers, so the token falls back to an empty string.
                    val skuOfferToken = skuDetails.subscriptionOfferDetails?.get(product.offerIndex)?.offerToken ?: ""
                    val productDetailsParamsList = listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .setOfferToken(skuOfferToken)
                            .build()
                    )

                    val billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                    // The call's own result is not examined; success, cancellation and errors all
                    // come back through onPurchasesUpdated.
                    playStoreBillingClient.launchBillingFlow(activity, billingFlowParams)

                } else {
                    notifyPurchaseError(product, IapException("Couldn't find SkuDetails for ${product.sku}"))
                }
            },
            onFailure = {
                notifyPurchaseError(
                    product,
                    IapException("Billing response code : ${it.responseCode}. ${it.debugMessage}")
                )
            })
    }

    /**
     * Each notify method calls the purchase callback when it is set and the constructor's
     * notification callback otherwise.
     */
    fun notifyPurchaseSuccess(product: Product) {
        if (purchaseCallback != null)
            purchaseCallback?.onRestored(product)
        else
            purchaseNotificationCallback.onRestored(product)
    }

    fun notifyPurchaseCancelled(product: Product) {
        if (purchaseCallback != null)
            purchaseCallback?.onCanceled(product)
        else
            purchaseNotificationCallback.onCanceled(product)
    }

    fun notifyPurchaseError(product: Product, error: Throwable) {
        if (purchaseCallback != null)
            purchaseCallback?.onPurchaseError(product, error)
        else
            purchaseNotificationCallback.onPurchaseError(product, error)
    }

    fun notifyPurchaseRestored(product: Product) {
        if (purchaseCallback != null)
            purchaseCallback?.onPurchased(product)
        else
            purchaseNotificationCallback.onPurchased(product)
    }

    /**
     * Only purchases in the PURCHASED state whose signature verifies are settled; pending
     * purchases are logged and any other state is dropped.
     */
    fun processPurchases(purchasesResult: Set<Purchase>) {
        logger.debug(TAG, "processPurchases called")
        val validPurchases = HashSet<Purchase>(purchasesResult.size)
        logger.debug(TAG, "processPurchases newBatch content $purchasesResult")
        purchasesResult.forEach { purchase ->
            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {

                if (verifyPurchase(purchase)) {
                    validPurchases.add(purchase)
                }

            } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
                logger.debug(TAG, "Received a pending purchase of SKU: ${purchase.products}")
            }
        }

        logger.debug(TAG, "processPurchases valid purchases: $validPurchases")
        // Number of consume/acknowledge requests still waiting for a response
        var counter = 0

        // Clears currentProduct once every outstanding request has answered; with two purchases
        // the counter goes 0→2, then back to 0 after both callbacks, which is when it clears. When
        // no request is sent, finish never runs here.
        fun finish() {
            if (counter == 0)
                clearCurrentProduct()
        }

        // Prefers the product of the running flow so the caller's own object is updated; purchases
        // that arrive without a flow, such as from queryPurchases, are resolved from storage
        // instead.
        val acknowledgeSuccess: (Purchase) -> Unit = { purchase ->
            inventory.putPurchase(purchase)
            productStorage.refresh()
            val product = getCurrentProduct()?.apply {
                isBought = true
                orderId = purchase.orderId
                purchaseToken = purchase.purchaseToken
            } ?: findOrCreateProduct(purchase, true)
            notifyPurchaseRestored(product)
            counter--
            finish()
        }

        // The type text names the failing call, so the error message tells a consume failure from
        // an acknowledge failure.
        val acknowledgeError: (Purchase, String, Int, String) -> Unit = { purchase, type, code, message ->
            val product = findOrCreateProduct(purchase, false)
            notifyPurchaseError(product, IapException("$type failed. Response code: $code. Message: $message"))
            counter--
            finish()
        }

        validPurchases.forEach { purchase ->
            val product = findOrCreateProduct(purchase, false)
            // Consumables are consumed even when already acknowledged, so they can be bought
            // again; non-consumables are acknowledged once and skipped after that.
            if (product.isConsumable) {
                counter++
                consumeConsumablePurchase(purchase, acknowledgeSuccess, acknowledgeError)
            } else if (!purchase.isAcknowledged) {
                counter++
                acknowledgePurchase(purchase, acknowledgeSuccess, acknowledgeError)
            }
        }
    }

    /**
     * Fills purchaseHistoryRecords from the store's history for one product type; onFinished runs
     * on failure too, so callers cannot tell from it whether the map was updated.
     */
    fun queryPurchaseHistory(skuType: String, onFinished: () -> Unit) {
        val queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(skuType)
            .build()
        playStoreBillingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams,
            object : PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?) {
                    if (billingResult.responseCode == BillingResponseCode.OK && purchaseHistoryRecords != null) {
                        purchaseHistoryRecords.forEach { purchaseHistoryRecord ->
                            purchaseHistoryRecord.products.forEach { sku ->
                                this@BillingManager.purchaseHistoryRecords[sku] = purchaseHistoryRecord
                            }
                        }
                    }
                    onFinished()
                }
            })
    }

    /**
     * Refreshes owned purchases: the query is started from the executor thread and the results are
     * handled on the main thread.
     */
    fun queryPurchases(onSuccess: () -> Unit = {}) {
        logger.debug(TAG, "queryPurchases called")
        // Cancelling affects only a task not yet run or still running; a query already handed to
        // the billing client still delivers its result.
        queryFuture?.cancel(true)
        queryFuture = executor.submit {
            getCurrentPurchases { result ->

                fun postResults() {
                    // Only verified purchases reach the cache; processPurchases gets the full set
                    // because it runs its own state and signature checks.
                    val verifiedPurchases = result.filter { verifyPurchase(it) }
                    if (verifiedPurchases.isNotEmpty()) {
                        inventory.addPurchases(verifiedPurchases)
                    }
                    processPurchases(result)
                    onSuccess()
                }

                // Posting to the main thread keeps processPurchases, the cache writes and
                // onSuccess on the same thread as the billing listener callbacks.
                mainHandler.post(::postResults)
            }
        }
    }

    /**
     * onSuccess receives the list as the store returns it, so requested ids the store does not
     * know are simply absent and callers must look them up by id.
     */
    fun querySkuDetails(skuType: String, skuList: List<String>, onSuccess: (List<ProductDetails>) -> Unit,
                        onFailure: (BillingResult) -> Unit) {
        val productList = skuList.map { sku ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(skuType)
                .build()
        }
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        playStoreBillingClient.queryProductDetailsAsync(queryProductDetailsParams, object : ProductDetailsResponseListener {
            override fun onProductDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<ProductDetails>) {
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    logger.debug(TAG, "querySkuDetailsAsync onFailure for $skuType")
                    logger.warn(TAG, billingResult.debugMessage)
                    onFailure(billingResult)
                } else {
                    logger.debug(TAG, "querySkuDetailsAsync onSuccess for $skuType")
                    onSuccess(skuDetailsList)
                }
            }
        })
    }

    fun startConnections() {
        logger.debug(TAG, "startDataSourceConnections")
        initBillingClient()
    }

    /**
     * Only BILLING_UNAVAILABLE and OK reach the init listener; any other setup code is only
     * logged, so the listener hears nothing in that case.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        if (responseCode == BillingResponseCode.BILLING_UNAVAILABLE) {
            val error = BillingInitializeException(responseCode, billingResult.debugMessage)
            logger.warn(TAG, billingResult.debugMessage, error)
            storeInitListener.onFailure(error)

        } else if (responseCode == BillingResponseCode.OK) {
            logger.debug(TAG, "onBillingSetupFinished successfully")
            storeInitListener.onComplete()

        } else {
            logger.debug(TAG, billingResult.debugMessage)
        }
    }

    override fun onBillingServiceDisconnected() {
        logger.debug(TAG, "onBillingServiceDisconnected")
        // incrementAndGet runs before the check, so the first disconnect counts as 1 and
        // reconnects while the count is 20 or less.
        if (reconnectAttempts.incrementAndGet() <= MAX_RECONNECT_ATTEMPTS) {
            connectToPlayBillingService()
        } else {
            storeInitListener.onFailure(BillingRetriesExceededException())
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                // Verified purchases are cached before processPurchases runs, so acknowledged
                // purchases are already in the inventory when callbacks fire.
                inventory.addPurchases(purchases?.filter { verifyPurchase(it) })
                if (purchases != null) {
                    processPurchases(purchases.toSet())
                }
            }
            BillingResponseCode.USER_CANCELED -> {
                currentProduct?.run {
                    notifyPurchaseCancelled(this)
                    clearCurrentProduct()
                }
            }
            // A cached but unacknowledged purchase means the earlier settle did not finish, so
            // queryPurchases fetches it again and processPurchases acknowledges it; otherwise the
            // caller gets an error.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                logger.debug(TAG, billingResult.debugMessage)
                currentProduct?.run {
                    val purchase = inventory.getPurchase(sku)
                    if (purchase != null && !purchase.isAcknowledged) {
                        queryPurchases()
                    } else {
                        notifyPurchaseError(this, IapException(billingResult.debugMessage))
                        clearCurrentProduct()
                    }
                }
            }
            // The flow's outcome is not reported here, so currentProduct stays set until a later
            // update or settle clears it.
            BillingResponseCode.SERVICE_DISCONNECTED -> connectToPlayBillingService()
            else -> {
                currentProduct?.run {
                    notifyPurchaseError(
                        product = this,
                        error = PurchaseUpdateException(
                            errorCode = billingResult.responseCode,
                            debugMessage = billingResult.debugMessage
                        )
                    )
                    clearCurrentProduct()
                }
            }
        }

        logger.debug(TAG, "Set handling product to null")
    }

    /**
     * The caller is notified through notifyPurchaseSuccess before the request is sent, and again
     * through onSuccess once the store accepts the acknowledgement.
     */
    fun acknowledgePurchase(purchase: Purchase, onSuccess: (purchase: Purchase) -> Unit,
                            onFailure: (purchase: Purchase, type: String, code: Int, message: String) -> Unit) {
        logger.debug(TAG, "acknowledgePurchaseAsync called for: $purchase")

        val product = findOrCreateProduct(purchase, false)
        notifyPurchaseSuccess(product)

        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        playStoreBillingClient.acknowledgePurchase(
            acknowledgePurchaseParams,
            object : AcknowledgePurchaseResponseListener {
                override fun onAcknowledgePurchaseResponse(result: BillingResult) {
                    if (result.responseCode != BillingResponseCode.OK) {
                        logger.debug(TAG, "acknowledgePurchaseAsync" + " response is " + result.debugMessage)

                        onFailure(
                            purchase,
                            "acknowledgePurchaseAsync",
                            result.responseCode,
                            result.debugMessage
                        )

                    } else {
                        logger.debug(TAG, "acknowledgePurchaseAsync" + " success: " + purchase)

                        onSuccess(purchase)
                    }
                }
            })
    }

    fun clearCurrentProduct() {
        currentProduct = null
    }

    /**
     * Returns true when a connection attempt was started and false when the client is already
     * ready, in which case no setup callback follows.
     */
    fun connectToPlayBillingService(): Boolean {
        logger.debug(TAG, "connectToPlayBillingService")

        return if (!playStoreBillingClient.isReady) {
            playStoreBillingClient.startConnection(this)
            true
        } else {
            false
        }
    }

    /**
     * The given listener is called only for an OK result; failures are logged and the listener
     * never hears of them.
     */
    fun consumePurchase(purchase: Purchase, onConsumeResponseListener: ConsumeResponseListener) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        playStoreBillingClient.consumeAsync(
            consumeParams,
            object : ConsumeResponseListener {
                override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
                    if (result.responseCode != BillingResponseCode.OK) {
                        logger.error(TAG, result.debugMessage)
                    } else {
                        onConsumeResponseListener.onConsumeResponse(result, purchaseToken)
                    }
                }
            })
    }

    /**
     * Results are collected in the order responses arrive, not in input order, and the listener
     * fires when the count reaches purchases.size. Because consumePurchase passes on only
     * successes, one failure leaves the count short; an empty list never fires it.
     */
    fun consumePurchases(purchases: List<Purchase>, listener: ConsumeListener) {
        val billingResultsList = mutableListOf<BillingResult>()
        purchases.forEach { purchase ->
            consumePurchase(purchase, object : ConsumeResponseListener {
                override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
                    billingResultsList.add(result)
                    if (billingResultsList.size == purchases.size) {
                        listener.onConsumeResult(purchases, billingResultsList)
                    }
                }
            })
        }
    }

    fun endConnection() {
        playStoreBillingClient.endConnection()
    }

    /**
     * The lock covers only starting the query; the in-app response then chains a subscription
     * query before onSuccess receives the combined set.
     */
    @Synchronized
    fun getCurrentPurchases(onSuccess: (purchases: Set<Purchase>) -> Unit) {
        logger.debug(TAG, "getCurrentPurchases called")
        // One set collects both the in-app and subscription results, so a purchase returned by
        // both queries is kept once.
        val results = HashSet<Purchase>()
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        playStoreBillingClient.queryPurchasesAsync(params, InAppPurchasesListener(this, results, onSuccess))
    }

    fun getCurrentProduct() = currentProduct

    /**
     * Looks up only the purchase's first product id in storage and creates a bare Product for that
     * id when it is not found; the returned product is changed in place, so a stored product is
     * updated too.
     */
    fun findOrCreateProduct(purchase: Purchase, isBought: Boolean): Product {
        val product = purchase.products.map { sku -> productStorage.findProduct(sku) }.firstOrNull() ?: Product(sku = purchase.products.first())
        product.isBought = isBought
        product.orderId = purchase.orderId
        product.purchaseToken = purchase.purchaseToken
        return product
    }

    /**
     * Same result contract as acknowledgePurchase, so processPurchases can pass either call the
     * same success and error handlers.
     */
    fun consumeConsumablePurchase(purchase: Purchase, onSuccess: (purchase: Purchase) -> Unit, onFailure: (purchase: Purchase, type: String, code: Int, message: String) -> Unit) {
        logger.debug(TAG, "handleConsumablePurchaseAsync called for: $purchase")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        playStoreBillingClient.consumeAsync(
            consumeParams,
            object : ConsumeResponseListener {
                override fun onConsumeResponse(result: BillingResult, purchaseToken: String) {
                    if (result.responseCode != BillingResponseCode.OK) {
                        logger.debug(TAG, "handleConsumablePurchaseAsync" + " response is " + result.debugMessage)

                        onFailure(purchase, "handleConsumablePurchaseAsync", result.responseCode, result.debugMessage)

                    } else {
                        logger.debug(TAG, "handleConsumablePurchaseAsync" + " success: " + purchase)

                        onSuccess(purchase)
                    }
                }
            })
    }

    /**
     * Receives every purchase passed to consumePurchases together with the results collected for
     * them.
     */
    interface ConsumeListener {
        fun onConsumeResult(purchases: List<Purchase>, billingResults: List<BillingResult>)
    }

    /**
     * First stage of getCurrentPurchases: adds the in-app purchases, then either reports them or
     * starts the subscription query.
     */
    class InAppPurchasesListener(private val manager: BillingManager, private val results: HashSet<Purchase>,
                                 private val onResult: (purchases: Set<Purchase>) -> Unit) :
        PurchasesResponseListener {

        override fun onQueryPurchasesResponse(inappsResult: BillingResult, inappPurchases: MutableList<Purchase>) {
            manager.logger.debug(TAG, "getCurrentPurchases INAPP results: ${inappPurchases.size}")

            // A failed in-app query adds nothing but the chain still goes on, so the caller may
            // receive a partial or empty set.
            if (inappsResult.responseCode == BillingResponseCode.OK) {
                results.addAll(inappPurchases)
            }

            // This check can itself start a reconnect when the service is disconnected; in that
            // case only the in-app results are reported.
            if (!manager.isSubscriptionSupported) {
                onResult(results)

            } else {
                val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)

                manager.playStoreBillingClient.queryPurchasesAsync(queryPurchasesParams.build(),
                    SubsPurchasesListener(this))
            }
        }

        /**
         * Second stage: adds the subscription purchases to the parent's set and reports the
         * combined result, even when this query failed.
         */
        class SubsPurchasesListener(private val parent: InAppPurchasesListener) : PurchasesResponseListener {
            override fun onQueryPurchasesResponse(subsResult: BillingResult, subsPurchases: MutableList<Purchase>) {
                if (subsResult.responseCode == BillingResponseCode.OK) {
                    parent.results.addAll(subsPurchases)
                }
                parent.manager.logger.debug(TAG, "getCurrentPurchases SUBS results: ${subsPurchases.size}")
                parent.onResult(parent.results)
            }
        }
    }

}
