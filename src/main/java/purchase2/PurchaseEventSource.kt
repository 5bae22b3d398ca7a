/*
 * Exposes a stream of Unit events for subscribers to observe.
 */
package purchase2

import io.reactivex.Observable

interface PurchaseEventSource {

    fun observeEvents(): Observable<Unit>
}
