/*
 * User actions from the purchase screen: closing, dismissing, restoring, passing a paywall wish,
 * or buying a given sku.
 */
package app.purchase.state

sealed class PurchaseEvent {

    object Close : PurchaseEvent()

    object Dismiss : PurchaseEvent()

    object Restore : PurchaseEvent()

    class Wish(val wish: PaywallState) : PurchaseEvent()

    class Purchase2(val sku: String) : PurchaseEvent()
}
