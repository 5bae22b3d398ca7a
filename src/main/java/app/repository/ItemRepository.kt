/*
 * Exposes categories as a live list that re-emits when the queried data changes, and as a one-off
 * lookup by id.
 */
package app.repository

import app.content.Category
import app.content.CategoryRepository
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Maybe
import io.reactivex.Observable
class ItemRepository(private val queries: CategoryRepository) {

    // Query results as an observable list
    fun observeAll(): Observable<List<Category>> = queries.observeCategories().asObservable().mapToList()

    /**
     * Runs once per subscription; an absent id completes empty.
     */
    fun findById(id: Long): Maybe<Category> = Maybe.fromCallable {
        queries.observeCategory(id).executeAsOneOrNull()
    }
}
