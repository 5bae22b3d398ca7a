/*
 * Keeps only the queried product's price, as a price-loaded effect.
 */
package trial.feature

import app.billing2.Product
import app.purchase.state.PurchaseState

internal val purchaseResultMapper: (Product) -> PurchaseState = { product ->
    PurchaseState.PriceLoaded(product.price)
}
