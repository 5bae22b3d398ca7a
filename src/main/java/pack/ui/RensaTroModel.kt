/*
 * UI state for one pack row, including preview playback and premium access.
 */
package pack.ui

data class RensaTroModel(
  val id: Long,
  val categoryId: Long,
  val categoryTitle: String,
  val title: String,
  val subtitle: String,
  val coverUrl: String,
  val previewUrl: String,
  val isPreviewing: Boolean,
  val type: RensaTroType,
  val hasUserPremium: Boolean,
) {
  /**
   * Pack access tier shown in the row.
   */
  enum class RensaTroType {
    FREE, PRO
  }
}
