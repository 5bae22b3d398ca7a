package app.repository

import app.content.Category
import app.content.CategoryRepository
import nu.d_2
import sv.i_2
import sv.l_2

/**
 * observeAll watches every category from observeCategories.
 */
class ItemRepository(private val queries: CategoryRepository) {

    // Query results as an observable list
    fun observeAll(): l_2<List<Category>> = d_2.b(d_2.e(queries.observeCategories(), null, 1, null))

    /**
     * Fetches the single category with this id.
     */
    fun findById(id: Long): i_2<Category> = i_2.j {
        queries.observeCategory(id).e()
    }
}
