/*
 * Groups RensaTroModel lists into categories, each with an id and a title.
 */
package app.packs2

import pack.ui.RensaTroModel

data class PacksListUiModel(
    val categories: List<CategoryItem>,
) {
    data class CategoryItem(
        val id: Long,
        val title: String,
        val rensaTroModel: List<RensaTroModel>
    )
}
