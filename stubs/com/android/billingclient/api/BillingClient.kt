// Stand-in for the Google Play Billing client (com.android.billingclient:billing), which is not
// served here: only the members the app calls. It connects, answers product queries from its
// catalogue (StoreProducts), and answers as a store where nothing was bought: no purchases, and
// every purchase flow is cancelled by the user. Answers are posted to the main thread, as the real
// client does. Only test code adds to ownedPurchases.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_TIMEOUT = -3
        const val FEATURE_NOT_SUPPORTED = -2
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object FeatureType {
        const val SUBSCRIPTIONS = "subscriptions"
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases(): Builder = this

        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }

        /**
         * build here accepts a missing listener and ignores enablePendingPurchases, whereas the
         * Play Billing library's build throws IllegalArgumentException when either is left out.
         */
        fun build(): BillingClient = BillingClient(listener)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var isReady: Boolean = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        // Here the client is ready at once, OK is posted and onBillingServiceDisconnected is never
        // called; the real client binds to the Play service and reports the outcome later.
        isReady = true
        mainHandler.post { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        isReady = false
    }

    /**
     * The feature argument is ignored, so every feature counts as supported while connected,
     * whereas Play answers FEATURE_NOT_SUPPORTED for features the store lacks.
     */
    fun isFeatureSupported(feature: String): BillingResult =
        result(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = params.productList.mapNotNull { StoreProducts.find(it.productId, it.productType) }
        mainHandler.post { listener.onProductDetailsResponse(connectionResult(), details.toMutableList()) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = ownedPurchases.filter { StoreProducts.typeOf(it.products.first()) == params.productType }
        mainHandler.post { listener.onQueryPurchasesResponse(connectionResult(), owned.toMutableList()) }
    }

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, listener: PurchaseHistoryResponseListener) {
        mainHandler.post { listener.onPurchaseHistoryResponse(connectionResult(), mutableListOf()) }
    }

    /** No purchase can be made: the flow ends as if the user closed the store sheet. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED)
        mainHandler.post { listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null) }
        return result(BillingResponseCode.OK)
    }

    /** Nothing was bought, so there is nothing to acknowledge. */
    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        mainHandler.post { listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED)) }
    }

    /** Nothing was bought, so there is nothing to consume. */
    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        mainHandler.post { listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken) }
    }

    private fun connectionResult() =
        result(if (isReady) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    companion object {
        /** What the store reports as bought: nothing, unless a test adds a purchase. */
        @JvmStatic
        val ownedPurchases: MutableList<Purchase> = mutableListOf()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder(context)
    }
}

class BillingResult private constructor(val responseCode: Int, val debugMessage: String) {

    class Builder internal constructor() {
        private var responseCode = BillingClient.BillingResponseCode.OK
        private var debugMessage = ""

        fun setResponseCode(responseCode: Int): Builder = apply { this.responseCode = responseCode }

        fun setDebugMessage(debugMessage: String): Builder = apply { this.debugMessage = debugMessage }

        fun build(): BillingResult = BillingResult(responseCode, debugMessage)
    }

    override fun toString() = "Response Code: $responseCode, Debug Message: $debugMessage"

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)

    fun onBillingServiceDisconnected()
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: MutableList<Purchase>)
}

fun interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult, purchaseHistoryRecords: MutableList<PurchaseHistoryRecord>?)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}
