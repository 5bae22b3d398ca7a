/*
 * Extends the base Analytics contract with purchase lifecycle callbacks. Each callback takes the
 * product, a source string and optional extra parameters that are merged into the event.
 */
package purchase.analytics

import analytics.Analytics

interface PurchaseLogger : Analytics {

	fun onSubscriptionActivated()
	fun logPurchaseStarted(
		product: PurchaseProduct,
		source: String,
		extraParams: Map<String, String>?
	)
	fun logPurchaseCancelled(
		product: PurchaseProduct,
		source: String,
		extraParams: Map<String, String>?
	)
	fun logPurchaseCompleted(
		product: PurchaseProduct,
		source: String,
		extraParams: Map<String, String>?
	)
	fun logPurchaseAcknowledgeStarted(
		product: PurchaseProduct,
		source: String,
		extraParams: Map<String, String>?
	)
	/**
	 * extraParams default to null here and in logPurchaseScreenShow, so callers may omit them.
	 */
	fun logPurchaseFailed(
		product: PurchaseProduct,
		source: String,
		failReason: String,
		extraParams: Map<String, String>? = null
	)
	fun logFakePurchase(
		product: PurchaseProduct,
		source: String,
		extraParams: Map<String, String>?
	)
	fun logPurchaseScreenShow(
		skusList: List<String>,
		source: String,
		extraParams: Map<String, String>? = null
	)
}
