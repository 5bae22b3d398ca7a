/*
 * Turns purchaser callbacks into purchase logger calls: each callback that carries a product
 * converts it to a PurchaseProduct and forwards it with the source and extra params, except
 * onDownloadFinished, which logs nothing.
 */
package purchase.sender

import analytics.ProductEventListener
import app.billing2.Product
import purchase.analytics.PurchaseLegality
import purchase.analytics.PurchaseLogger
import purchase.analytics.PurchaseProduct

/**
 * Sends the purchaser's product events (see BasePurchaser: started, purchased, restored, cancelled,
 * pending, failed, subscription cleared) to the purchase analytics.
 */
class PurchaseEventSender(
    private val purchaseLogger: PurchaseLogger
) : ProductEventListener {

    /**
     * Takes no product; it only reports a subscription activation.
     */
    override fun clear() {
        purchaseLogger.onSubscriptionActivated()
    }

    override fun onDownloadStarted(product: Product, source: String, extraParams: Map<String, String>?) {
        purchaseLogger.logPurchaseAcknowledgeStarted(product.toPurchaseProduct(), source, extraParams)
    }

    override fun onDownloadFinished(product: Product, source: String, extraParams: Map<String, String>?) {
        // A restored purchase is no new purchase event.
    }

    override fun onDownloadFailed(product: Product, source: String, failReason: String, extraParams: Map<String, String>?) {
        purchaseLogger.logPurchaseFailed(product.toPurchaseProduct(), source, failReason, extraParams)
    }

    /**
     * onPlayStarted, onPlayFinished and onPlayStopped log a cancelled, a started and a completed
     * purchase respectively.
     */
    override fun onPlayStarted(product: Product, source: String, extraParams: Map<String, String>?) {
        purchaseLogger.logPurchaseCancelled(product.toPurchaseProduct(), source, extraParams)
    }

    override fun onPlayFinished(product: Product, source: String, extraParams: Map<String, String>?) {
        purchaseLogger.logPurchaseStarted(product.toPurchaseProduct(), source, extraParams)
    }

    override fun onPlayStopped(product: Product, source: String, extraParams: Map<String, String>?) {
        purchaseLogger.logPurchaseCompleted(product.toPurchaseProduct(), source, extraParams)
    }

    /**
     * Legality is matched by enum constant name, so PurchaseLegality.valueOf throws
     * IllegalArgumentException when the product's state has a name PurchaseLegality lacks;
     * quantity is fixed at 1 and hasFreeTrial becomes isTrial.
     */
    private fun Product.toPurchaseProduct() = PurchaseProduct(
        sku = sku,
        isSubscription = isSubscription,
        isTrial = hasFreeTrial,
        price = priceAmount,
        currency = currency,
        orderId = orderId,
        purchaseToken = purchaseToken,
        legalityState = PurchaseLegality.valueOf(legalityState.name),
        quantity = 1
    )
}
