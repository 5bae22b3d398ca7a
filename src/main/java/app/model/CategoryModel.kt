/*
 * Serializable value type grouping a category's id, name and its packs.
 */
package app.model

import java.io.Serializable

data class CategoryModel(
    val id: Long,
    val name: String,
    val packs: List<PackModel>,
) : Serializable {

    companion object {
        /**
         * Gives a placeholder category with id -4, empty name and no packs.
         */
        fun defaultModel() = CategoryModel(
            id = -4,
            name = "",
            packs = emptyList())
    }
}
