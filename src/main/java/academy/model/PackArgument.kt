/*
 * Serializable identification of a pack: id, title, name and category name.
 */
package academy.model

import java.io.Serializable

class PackArgument(
    val packId: Long,
    val packTitle: String,
    val packName: String,
    val categoryName: String,
) : Serializable
