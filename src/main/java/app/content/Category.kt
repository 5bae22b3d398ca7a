/*
 * Holds a category row with id, name and importance; toString labels it Categories.
 */
package app.content

data class Category(
    val id: Long,
    val name: String,
    val importance: Long
) {
    override fun toString(): String {
        return """
  |Categories [
  |  id: $id
  |  name: $name
  |  importance: $importance
  |]
  """.trimMargin()
    }
}
