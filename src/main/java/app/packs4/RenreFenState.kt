/*
 * Holds one immutable snapshot of the pack screen's data, changed by copying.
 */
package app.packs4

import app.model.PackModel

/**
 * Every field has a default, so RenreFenState() builds an empty starting state.
 */
data class RenreFenState(
    val packs: List<PackModel> = emptyList(),
    val categoryName: String = "",
    val packsWithAcademy: List<String> = emptyList(),
    val unlockedPackIds: Set<Long> = emptySet(),
    val previewingPackId: Long = -1,
    val hasUserPremium: Boolean = false
)
