/*
 * Immutable data class whose equality, hashCode and copy cover all seven fields, id included.
 */
package record

data class RecordModel(
        val id: Long,
        val title: String,
        val packName: String,
        val coverUrl: String,
        val durationMs: Long,
        val mediaPath: String,
        val creationTime: Long
)
