/*
 * Exposes subscription status as two RxJava Observable streams with two matching notify methods;
 * each status is a data class of the hasSubOld and hasSubNew flags.
 */
package app.consent

import io.reactivex.Observable
interface SubscriptionStatusProvider {

    fun subscriptionStatusFlow(): Observable<SubscriptionStatus>

    fun subscriptionUpdatesFlow(): Observable<SubscriptionStatus>

    fun notifySubscriptionChanged(hasSubOld: Boolean, hasSubNew: Boolean)

    fun notifySubscriptionUpdated(hasSubOld: Boolean, hasSubNew: Boolean)

    data class SubscriptionStatus(
        val hasSubOld: Boolean,
        val hasSubNew: Boolean
    )
}
