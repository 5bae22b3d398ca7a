/*
 * Passes PackCategoryInput values from emitCategory callers to observeCategories subscribers
 * through a PublishRelay, which replays nothing, so only subscribers attached before an emission
 * receive it.
 */
package app.category

import app.model.PackModel
import com.jakewharton.rxrelay2.Relay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class CategoryInputRelay {

    class PackCategoryInput(
        val pack: PackModel,
        val categoryName: String,
        val hasUserPremium: Boolean
    )

    private val categorySubject: Relay<PackCategoryInput> = PublishRelay.create()
    /**
     * Handed out typed as Observable so callers can subscribe but cannot push values into the
     * relay.
     */
    private val categoryObservable: Observable<PackCategoryInput> = categorySubject

    fun observeCategories(): Observable<PackCategoryInput> = categoryObservable

    fun emitCategory(input: PackCategoryInput) {
        categorySubject.accept(input)
    }
}
