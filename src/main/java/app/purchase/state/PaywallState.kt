/*
 * Four singleton paywall states; each object is its own only instance.
 */
package app.purchase.state

sealed class PaywallState {
    object Shown : PaywallState()
    object Closed : PaywallState()
    object Opened : PaywallState()
    object Dismissed : PaywallState()
}
