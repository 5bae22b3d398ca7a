/*
 * Declares category lookups by id or name, listing all categories, saving one with an optional id,
 * and reading the last inserted row id.
 */
package app.content

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface CategoryRepository : Transacter {
    fun observeCategory(id: Long): Query<Category>
    fun saveCategory(
        id: Long?,
        name: String,
        importance: Long
    )
    fun observeCategoryByName(name: String): Query<Category>
    fun lastInsertRowId(): Query<Long>
    fun observeCategories(): Query<Category>
}
