package app.consent

import io.reactivex.Observable as l_2

interface SubscriptionStatusProvider {

    fun subscriptionStatusFlow(): l_2<SubscriptionStatus>

    fun subscriptionUpdatesFlow(): l_2<SubscriptionStatus>

    fun notifySubscriptionChanged(hasSubOld: Boolean, hasSubNew: Boolean)

    fun notifySubscriptionUpdated(hasSubOld: Boolean, hasSubNew: Boolean)

    /**
     * Holds the same two flags that each notify method takes as separate arguments.
     */
    data class SubscriptionStatus(
        val hasSubOld: Boolean,
        val hasSubNew: Boolean
    )
}
