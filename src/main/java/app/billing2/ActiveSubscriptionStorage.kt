/*
 * Persists one subscription SKU with its trial end time, readable and clearable.
 */
package app.billing2

interface ActiveSubscriptionStorage {

    fun saveSubscription(sku: String, freeTrialPeriodInMillis: Long)

    fun getActiveSku(): String?

    fun getTrialEndTime(): Long

    fun clear()
}
