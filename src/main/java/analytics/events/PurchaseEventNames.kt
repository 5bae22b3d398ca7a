package analytics.events

/**
 * Names of the purchase-completed event per product type: 0 for subscriptions, 1 for in-app
 * products.
 */
object PurchaseEventNames {

    private val completedEventNames = arrayOf("subs_purchase_completed", "inapp_purchase_completed")

    @JvmStatic
    fun eventName(productType: Int): String = completedEventNames[productType]
}
