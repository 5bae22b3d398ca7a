/*
 * Specializes the base purchaser for a StoreResolver and adds a way to disconnect the store. The
 * resolver is kept under its own type so disconnect is reachable, while the same instance goes to
 * the base as storeResolver. The secondary constructor builds both persistent stores from a
 * Context, so callers supply only the resolver, products, listeners and an optional extra storage.
 */
package app.billing2

import android.content.Context
import analytics.ProductEventListener

class StoreBoundPurchaser<T : StoreResolver>(
    cancelStorage: PurchaseStore,
    private val androidStoreResolver: T,
    products: List<Product>,
    purchaserInitListener: PurchaserInitListener,
    inappLogger: ProductEventListener,
    activeSubscriptionStorage: ActiveSubscriptionStorage,
    purchaseNotificationCallback: PurchaseCallback,
    additionalProductsStorage: ProductsStorage?
) : BasePurchaser<T>(
    cancelStorage = cancelStorage,
    storeResolver = androidStoreResolver,
    products = products,
    purchaserInitListener = purchaserInitListener,
    logger = inappLogger,
    activeSubscriptionStorage = activeSubscriptionStorage,
    purchaseNotificationCallback = purchaseNotificationCallback,
    additionalProductsStorage = additionalProductsStorage
) {

    /**
     * Only forwards to the resolver; no purchaser state is reset here.
     */
    fun disconnectStore() {
        androidStoreResolver.disconnect()
    }

    /**
     * Creates preference-backed cancel and subscription storages from the context;
     * additionalProductsStorage defaults to null, so no extra storage is added.
     */
    constructor(
        context: Context,
        androidStoreResolver: T,
        products: List<Product>,
        purchaserInitListener: PurchaserInitListener,
        inappLogger: ProductEventListener,
        purchaseNotificationCallback: PurchaseCallback,
        additionalProductsStorage: ProductsStorage? = null
    ) : this(
        cancelStorage = CancelPurchaseStorage(context),
        androidStoreResolver = androidStoreResolver,
        products = products,
        purchaserInitListener = purchaserInitListener,
        inappLogger = inappLogger,
        activeSubscriptionStorage = SharedPrefsSubscriptionStorage(context),
        purchaseNotificationCallback = purchaseNotificationCallback,
        additionalProductsStorage = additionalProductsStorage
    )
}
