/*
 * Pairs a pack id with its last-use time; toString lists both fields.
 */
package app.content

data class Recents(

    val packId: Long,

    val lastTimeUsage: Long,

) {
    override fun toString(): String = """
  |Recents [
  |  packId: $packId
  |  lastTimeUsage: $lastTimeUsage
  |]
  """.trimMargin()
}
