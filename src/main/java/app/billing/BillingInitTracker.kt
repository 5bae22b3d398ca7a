package app.billing

import app.billing3.BillingManager

/**
 * Runs the callback after the purchase queries for both "inapp" and "subs" have finished.
 */
class BillingInitTracker(private val billingManager: BillingManager) {
    private var inAppDone = false
    private var subsDone = false

    private fun notifyIfDone(onFinished: () -> Unit) {
        if (inAppDone && subsDone) {
            onFinished()
        }
    }

    fun queryBothTypes(onFinished: () -> Unit) {
        billingManager.queryPurchaseHistory("inapp") {
            inAppDone = true
            notifyIfDone(onFinished)
        }
        billingManager.queryPurchaseHistory("subs") {
            subsDone = true
            notifyIfDone(onFinished)
        }
    }
}
