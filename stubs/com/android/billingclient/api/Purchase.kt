// Stand-in for the Google Play Billing client's purchase records (com.android.billingclient:billing),
// not served here: only the members the app calls. The stand-in client hands out only those a test
// added to BillingClient.ownedPurchases.
package com.android.billingclient.api

import org.json.JSONObject

class Purchase(val originalJson: String, val signature: String) {

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    private val json = JSONObject(originalJson)

    val orderId: String get() = json.optString("orderId")

    val purchaseToken: String get() = json.optString("purchaseToken", json.optString("token"))

    val products: List<String> get() = productsOf(json)

    val isAcknowledged: Boolean get() = json.optBoolean("acknowledged", true)

    val purchaseState: Int
        get() = if (json.optInt("purchaseState", 1) == 4) PurchaseState.PENDING else PurchaseState.PURCHASED

    override fun toString() = "Purchase. Json: $originalJson"
}

class PurchaseHistoryRecord(val originalJson: String, val signature: String) {

    val products: List<String> get() = productsOf(JSONObject(originalJson))

    override fun toString() = "PurchaseHistoryRecord. Json: $originalJson"
}

private fun productsOf(json: JSONObject): List<String> {
    val ids = json.optJSONArray("productIds") ?: return listOfNotNull(json.optString("productId").takeIf { it.isNotEmpty() })
    return (0 until ids.length()).map { ids.getString(it) }
}
