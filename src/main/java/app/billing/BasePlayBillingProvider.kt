/*
 * Sets a product's legality from its order id: ids starting with "GPA", ignoring case, are legal,
 * other bought products are fake, and unbought ones are not detected.
 */
package app.billing

import app.billing2.ActivityProvider
import app.billing2.Product
import app.billing2.Product.LegalityState
import app.billing2.StoreResolver

abstract class BasePlayBillingProvider(activityProvider: ActivityProvider) : StoreResolver(activityProvider) {
    open fun isGpaProduct(product: Product) =
        product.orderId.startsWith("GPA", true)

    open fun updatePurchaseStatus(product: Product) {
        if (isGpaProduct(product)) {
            product.legalityState = LegalityState.LEGAL
        } else {
            product.legalityState = when {
                product.isBought -> LegalityState.FAKE
                else -> LegalityState.NOT_DETECTED
            }
        }
    }

    companion object
}
