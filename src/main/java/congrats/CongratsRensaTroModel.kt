/*
 * Holds data for one pack entry on the congrats screen: star progress, free or pro type, and
 * whether it is the current pack.
 */
package congrats

data class CongratsRensaTroModel(
    val packId: Long,
    val coverUrl: String,
    val packTitle: String,
    val starsCount: Int,
    val totalStarsCount: Int,
    val type: PackType,
    val isCurrent: Boolean,
    val hasUserPremium: Boolean,
) {
    enum class PackType {
        FREE,
        PRO,
    }
}
