/*
 * Receives a purchase outcome per product: purchased, restored, canceled, pending or failed.
 */
package app.billing2

interface PurchaseCallback {
    fun onPurchased(product: Product)
    fun onRestored(product: Product)
    fun onCanceled(product: Product)
    fun onPending(product: Product)
    fun onPurchaseError(product: Product, error: Throwable)
}
