package purchase

import app.billing2.Product
import app.billing2.PurchaseCallback

/**
 *
 * Dummy product listener
 *
 */
class NoOpProductListener : PurchaseCallback {

    override fun onPurchased(product: Product) {
        // do nothing
    }

    override fun onRestored(product: Product) {
        // do nothing
    }

    override fun onCanceled(product: Product) {
        // do nothing
    }

    override fun onPending(product: Product) {
        // do nothing
    }

    /**
     * Errors are dropped too, so failures never surface through this callback.
     */
    override fun onPurchaseError(product: Product, error: Throwable) {
        // do nothing
    }
}
