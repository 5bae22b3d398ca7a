/*
 * Carries a pack's star totals, current level and completion flag.
 */
package app.academy.model

data class AcademyProgressInfoModel(
    val packId: Long,
    val starsCount: Int,
    val totalStarsCount: Int,
    val currentLevel: Int,
    val isCompleted: Boolean
)
