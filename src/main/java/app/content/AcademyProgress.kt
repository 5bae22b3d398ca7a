/*
 * Holds saved progress for one academy level of a pack: its number and optional block bytes.
 */
package app.content

data class AcademyProgress(
    val number: Int,
    val packId: Long,
    val blocks: ByteArray?
) {
    override fun toString(): String {
        return """
  |AcademyProgress [
  |  number: $number
  |  packId: $packId
  |  blocks: $blocks
  |]
  """.trimMargin()
    }
}
