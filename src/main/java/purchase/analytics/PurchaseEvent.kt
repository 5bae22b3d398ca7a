/*
 * Builds the parameter maps for one purchase event at three nested detail levels, computed lazily
 * and cached. The no-payment map holds price, currency, screen name, sku, trial or quantity, then
 * extraParams. The base map copies it and adds order_id and purchase_token. The full map copies
 * the base map and adds the revenue, order and class fields. Reading a higher level forces the
 * lower ones first. Equality depends only on the constructor arguments.
 */
package purchase.analytics

internal class PurchaseEvent(
	private val product: PurchaseProduct,
	private val source: String,
	private val extraParams: Map<String, String>?
) {

	/**
	 * Built only on first read, after construction, so it can refer to basePaymentParamsLazy
	 * declared below it.
	 */
	private val fullPaymentParamsLazy = lazy {
		paramsWithBasePaymentInfo.toMutableMap().apply {
			put("af_revenue", product.price.toString())
			put("af_order_id", product.orderId)
			put("eventCurrency", product.currency)
			put("af_class", "DEFAULT")
		}
	}
	val paramsWithFullPaymentInfo: Map<String, String> by fullPaymentParamsLazy

	private val basePaymentParamsLazy = lazy {
		paramsWithoutPaymentInfo.toMutableMap().apply {
			// Put after extraParams are merged, so these keys override same-named extras. A
			// "price" in the extras, by contrast, replaces the computed price.
			put("order_id", product.orderId)
			put("purchase_token", product.purchaseToken)
		}
	}
	val paramsWithBasePaymentInfo: Map<String, String> by basePaymentParamsLazy

	private val noPaymentParamsLazy = lazy {
		mutableMapOf(
			"price" to product.price.toString(),
			"currency" to product.currency,
			"screen_name" to source,
			"product_id" to product.sku
		).apply {
			// Subscriptions get "trial"; in-app products get "quantity" instead, never both.
			if (product.isSubscription)
				put("trial", product.isTrial.toString())
			else
				put("quantity", product.quantity.toString())
			putAllIfNotNull(extraParams)
		}
	}
	val paramsWithoutPaymentInfo: Map<String, String> by noPaymentParamsLazy

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is PurchaseEvent) return false

		// PurchaseProduct does not override equals, so products compare by identity here.
		if (product != other.product) return false
		if (source != other.source) return false
		if (extraParams != other.extraParams) return false

		return true
	}

	override fun hashCode(): Int {
		var result = product.hashCode()
		result = 31 * result + source.hashCode()
		// A null extraParams contributes 0, matching equals, which treats two nulls as equal.
		result = 31 * result + (extraParams?.hashCode() ?: 0)
		return result
	}

	override fun toString(): String {
		return "PurchaseEvent(product=$product, source=$source, extraParams=$extraParams)"
	}

	companion object
}
