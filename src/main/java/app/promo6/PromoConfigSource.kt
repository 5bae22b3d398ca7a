/*
 * Builds a set of products from the parsed config items, skipping items with an empty product id,
 * and exposes that set as a Single computed on the io scheduler.
 */
package app.promo6

import app.billing2.Product
import app.config2.ConfigHelper
import splash.CategoriesProvider

internal class PromoConfigSource(private val configHelper: ConfigHelper) : CategoriesProvider {

    /**
     * The config is parsed again on every subscription, so the result is never cached.
     */
    private fun loadPromos() = configHelper.getParsedItems()
        .filter { it.productId.isNotEmpty() }
        .map { Product(it.productId, it.productType) }
        .toSet()

    /**
     * A new Single is built on every read of categories.
     */
    override val categories: io.reactivex.Single<Set<Product>>
        get() = io.reactivex.Single.fromCallable { loadPromos() }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
}
