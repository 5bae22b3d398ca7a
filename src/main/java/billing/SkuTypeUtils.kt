/*
 * Maps a product type to its billing type string: consumables and non-consumables give "inapp",
 * and subscriptions give "subs".
 */
package billing

import app.billing2.Product

internal fun Product.ProductType.toSkuType(): String {
    return when (this) {
        Product.ProductType.NON_CONSUMABLE,
        Product.ProductType.CONSUMABLE -> "inapp"
        Product.ProductType.SUBSCRIPTION -> "subs"
    }
}
