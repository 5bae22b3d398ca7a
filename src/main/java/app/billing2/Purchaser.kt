/*
 * Starts purchases, consumes products, clears purchase state and registers init listeners,
 * reporting each result through callbacks or lambdas.
 */
package app.billing2

interface Purchaser {
    fun buy(product: Product, purchaseCallback: PurchaseCallback, source: String, params: Map<String, String>? = null)
    fun clearState(onCleared: () -> Unit, onError: (Throwable) -> Unit)
    fun addInitListener(listener: ResultCallback)
    fun consume(product: Product, onCleared: (Product) -> Unit, onError: (Product, Throwable) -> Unit)
}
