/*
 * Holds the packs screen data as a data class, so copy() can change single fields and equality is
 * structural.
 */
package app.pack.state

import app.model.CategoryModel

data class PacksState(
    val categories: List<CategoryModel> = emptyList(),
    val packsWithAcademy: List<String> = emptyList(),
    val unlockedPackIds: Set<Long> = emptySet(),
    val hasUserPremium: Boolean = false,
    // -1 means no pack is being previewed
    val previewingPackId: Long = -1L
)
