/*
 * Builds the action stream for one category's pack screen. Three fixed start-up actions come
 * first, then actions from purchase events and from relayed category inputs are interleaved as
 * they arrive.
 */
package app.emailflow

import app.category.CategoryInputRelay as PackCategoryInputRelay
import app.packs4.PackAction
import purchase2.PurchaseEventSource
import io.reactivex.Observable
class PackActionsSupplier(
    private val categoryId: Long,
    private val purchaseActionsObserver: PurchaseEventSource,
    private val openRecentPackDispatcher: PackCategoryInputRelay,
) : () -> Observable<PackAction> {

    /**
     * merge subscribes to all three sources together. The just() values are emitted at
     * subscription in the order OpenCategory, Dismiss, Refresh, and each purchase event reloads
     * the same categoryId.
     */
    override fun invoke(): Observable<PackAction> = Observable.merge(
        Observable.just(
            PackAction.OpenCategory(categoryId),
            PackAction.Dismiss,
            PackAction.Refresh,
        ),
        purchaseActionsObserver.observeEvents()
            .map { PackAction.OpenCategory(categoryId) },
        openRecentPackDispatcher.observeCategories()
            .map(NewsActionMapper),
    )

    private object NewsActionMapper : (PackCategoryInputRelay.PackCategoryInput) -> PackAction.PurchasePack {

        override fun invoke(it: PackCategoryInputRelay.PackCategoryInput) = PackAction.PurchasePack(
            packModel = it.pack,
            categoryName = it.categoryName,
            hasUserPremium = it.hasUserPremium,
        )
    }
}
