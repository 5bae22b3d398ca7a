/*
 * Forwards purchase analytics to PurchaseLogger, turning the PromoType source into its value.
 * trackPurchase records a failed purchase with its cause, and trackSkus records a purchase screen
 * shown with its SKUs.
 */
package purchases.analytics

import onboarding.PromoType2 as PromoType
import purchase.analytics.PurchaseLogger
import purchase.analytics.PurchaseProduct

class PurchaseTracker(
    private val purchaseAnalyst: PurchaseLogger
) {
    fun trackPurchase(product: PurchaseProduct, source: PromoType, cause: String) {
        purchaseAnalyst.logPurchaseFailed(product, source.value, cause)
    }

    fun trackSkus(skusList: List<String>, source: PromoType) {
        purchaseAnalyst.logPurchaseScreenShow(skusList, source.value)
    }
}
