/*
 * Holds the immutable data for a pack's level map: the pack's names, its levels, the active level
 * and an optional cover URL.
 */
package app.academy.model2

import app.academy.model.AcademyLevelModel

data class AcademyMapState(
    val packId: Long,
    val title: String,
    val packName: String,
    val categoryName: String,
    val levels: List<AcademyLevelModel>,
    val activeLevel: Int,
    val coverUrl: String = ""
)
