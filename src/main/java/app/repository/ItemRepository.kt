package app.repository

import app.content.Category
import app.content.CategoryRepository
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import io.reactivex.Maybe as i_2
import io.reactivex.Observable as l_2

/**
 * observeAll watches every category from observeCategories.
 */
class ItemRepository(private val queries: CategoryRepository) {

    // Query results as an observable list
    fun observeAll(): l_2<List<Category>> = queries.observeCategories().asObservable().mapToList()

    /**
     * Fetches the single category with this id.
     */
    fun findById(id: Long): i_2<Category> = i_2.fromCallable {
        queries.observeCategory(id).executeAsOneOrNull()
    }
}
