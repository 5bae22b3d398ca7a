/*
 * Told of per-storage init errors, overall purchaser failure, or completed initialization.
 */
package app.billing2

interface PurchaserInitListener {
    fun onInitError(storage: ProductsStorage, error: Throwable)

    fun onPurchaserError(error: Throwable)

    fun onInitialized()
}
