/*
 * Holds an order token and whether it is confirmed, and can be cleared.
 */
package app.billing2

interface PurchaseStore {
    var isConfirmed: Boolean
    val orderToken: String
    fun clear()
    fun hasToken(): Boolean
}
