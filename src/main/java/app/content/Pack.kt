/*
 * An immutable pack row as read by PackStore queries; toString prints each field on its own line
 * under the label Packs.
 */
package app.content

data class Pack(
    val id: Long,
    val name: String,
    val title: String,
    val genre: String,
    val imageUrl: String,
    val lockType: String,
    val categoryId: Long,
    val importance: Int,
) {
    /**
     * trimMargin strips each line up to and including its | marker.
     */
    override fun toString(): String = """
  |Packs [
  |  id: $id
  |  name: $name
  |  title: $title
  |  genre: $genre
  |  imageUrl: $imageUrl
  |  lockType: $lockType
  |  categoryId: $categoryId
  |  importance: $importance
  |]
  """.trimMargin()
}
