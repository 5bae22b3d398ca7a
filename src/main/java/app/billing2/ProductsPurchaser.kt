/*
 * Joins product lookup and purchasing in one contract, set up from a product list.
 */
package app.billing2

interface ProductsPurchaser : ProductsStorage, Purchaser {

    fun initProducts(
        productsList: List<Product>, purchaseNotificationCallback: PurchaseCallback, onInited: () -> Unit,
        onError: (Throwable) -> Unit
    )

}
