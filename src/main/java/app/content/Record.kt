/*
 * An immutable record row as read by RecordStore queries, with its media path, duration and
 * creation time; toString prints each field on its own line under Records.
 */
package app.content

data class Record(
    val id: Long,
    val packName: String,
    val title: String,
    val duration: Long,
    val imageUrl: String,
    val mediaPath: String,
    val creationTime: Long,
) {
    override fun toString(): String = """
  |Records [
  |  id: $id
  |  packName: $packName
  |  title: $title
  |  duration: $duration
  |  imageUrl: $imageUrl
  |  mediaPath: $mediaPath
  |  creationTime: $creationTime
  |]
  """.trimMargin()
}
