/*
 * An immutable record of a row and column with loop, pack, fade and volume values; toString prints
 * one labelled field per line.
 */
package app.content

data class Progress(
    val row: Int,
    val column: Int,
    val loopNumber: Int,
    val loopType: Int,
    val packId: Long,
    val fade: Int,
    val volume: Int,
) {
    override fun toString(): String = """
  |Progress [
  |  row: $row
  |  column: $column
  |  loopNumber: $loopNumber
  |  loopType: $loopType
  |  packId: $packId
  |  fade: $fade
  |  volume: $volume
  |]
  """.trimMargin()
}
