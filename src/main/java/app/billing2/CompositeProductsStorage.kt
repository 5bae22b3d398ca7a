/*
 * Combines several product storages behind one ProductsStorage, starting from the constructor's
 * storage and growing through addStorage, which also subscribes to each one. Their init events
 * become calls on the PurchaserInitListener, and emptiness and initialization are aggregated over
 * the whole list.
 */
package app.billing2

/**
 * Allows to use many source of product via one ProductStorage
 */
class CompositeProductsStorage(androidProductsStorage: ProductsStorage, private val listener: PurchaserInitListener) :
    ProductsStorage,
    ProductsStorage.StorageListener {
    val storages: MutableList<ProductsStorage> = mutableListOf(androidProductsStorage)

    init {
        androidProductsStorage.addListener(this)
    }

    /**
     * Every storage error is forwarded with its storage first; a final onInitialized or
     * onPurchaserError follows only once all storages report initialized, otherwise neither is
     * sent.
     */
    override fun onStorageError(storage: ProductsStorage, error: Throwable) {
        listener.onInitError(storage, error)
        // once all storages are initialized, reports success if any storage is empty, otherwise an error

        if (isInitialized && allEmpty()) {
            listener.onInitialized()
        } else if (isInitialized && !allEmpty()) {
            listener.onPurchaserError(RuntimeException("No storage can be initialized"))
        }
    }

    fun addStorage(storage: ProductsStorage) {
        storage.addListener(this)
        storages.add(storage)
    }

    override fun addListener(listener: ProductsStorage.StorageListener) {
    }

    /**
     * First match wins: storages are queried in list order, so the constructor's storage takes
     * precedence; null when none knows the sku.
     */
    override fun findProduct(sku: String, offerIndex: Int): Product? {
        var product: Product? = null
        for (pr in storages) {
            product = pr.findProduct(sku, offerIndex)
            if (product != null) {
                break
            }
        }
        return product
    }

    override val isEmpty: Boolean
        get() = storages.all { it.isEmpty }

    override fun refresh() {
        storages.forEach(ProductsStorage::refresh)

    }

    override fun containsProduct(product: Product): Boolean {
        storages.forEach {
            if (it.containsProduct(product)) {
                return true
            }
        }
        return false
    }

    fun allEmpty(): Boolean {
        storages.forEach {
            // if one storage is empty
            if (it.isEmpty) {
                return true
            }
        }
        return false
    }

    override val isInitialized: Boolean
        get() = storages.all { it.isInitialized }

    /**
     * True when every storage is empty, or when all are initialized and at least one is empty.
     */
    val isFinished: Boolean
        get() = isEmpty || isInitialized && allEmpty()

    override fun onInitSuccess() {
        if (isFinished) {
            listener.onInitialized()
        }
    }
}
