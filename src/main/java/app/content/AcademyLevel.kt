/*
 * Holds one academy level's stored row: its number within a pack, stars, optional best score and
 * block bytes.
 */
package app.content

data class AcademyLevel(
    val number: Int,
    val packId: Long,
    val stars: Int,
    val bestScore: Int?,
    val blocks: ByteArray?
) {
    override fun toString(): String {
        return """
  |AcademyLevel [
  |  number: $number
  |  packId: $packId
  |  stars: $stars
  |  bestScore: $bestScore
  |  blocks: $blocks
  |]
  """.trimMargin()
    }
}
