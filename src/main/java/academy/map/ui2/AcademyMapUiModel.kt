/*
 * Holds the display data for an academy map: its levels and star progress.
 */
package academy.map.ui2

data class AcademyMapUiModel(
    val title: String,
    val coverUrl: String,
    val levels: List<LevelUiModel>,
    val totalStarsCount: Int,
    val currentStarsCount: Int,
    val progressPercent: Float
)
