package purchase.analytics

/**
 *  Wrapper class for purchase product.
 */
class PurchaseProduct(
	val sku: String,
	val isSubscription: Boolean,
	val isTrial: Boolean,
	val price: Float,
	val currency: String,
	val orderId: String,
	val purchaseToken: String,
	val legalityState: PurchaseLegality,
	val quantity: Int
)
