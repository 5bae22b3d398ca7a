/*
 * Contract for a billing backend: a callback-based purchase, replacing the product set, a Single
 * product lookup, and streams reporting subscription readiness and initialization.
 */
package purchase

import app.billing2.Product
import io.reactivex.Observable
import io.reactivex.Single
import onboarding.PromoType2

interface Purchaser {

    fun purchase(
        sku: String,
        source: PromoType2,
        onSuccess: () -> Unit,
        onError: (Product, Throwable) -> Unit
    )

    fun observeSubscriptionReady(): Observable<Boolean>

    fun updateProducts(products: Set<Product>)

    fun findProduct(sku: String): Single<Product>

    fun isInitialized(): Observable<Boolean>
}
