/*
 * Source of products that can be refreshed, searched by sku and offer index, checked for emptiness
 * and initialization, and observed for init success or errors.
 */
package app.billing2

interface ProductsStorage {
    fun refresh()
    fun findProduct(sku: String, offerIndex: Int = 0): Product?
    fun addListener(listener: StorageListener)
    fun containsProduct(product: Product): Boolean
    val isEmpty: Boolean
    val isInitialized: Boolean
    interface StorageListener {
        fun onInitSuccess()
        fun onStorageError(storage: ProductsStorage, error: Throwable)
    }
}
