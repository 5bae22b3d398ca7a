/*
 * Adds restore and complete-purchase triggers to an event source.
 */
package purchase2

interface PurchaseActionsInterceptor : PurchaseEventSource {

    fun restorePurchases()

    fun completePurchase()
}
