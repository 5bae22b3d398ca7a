/*
 * Serializable pack identity together with a level number and category name.
 */
package academy.model

import java.io.Serializable

class PackInfo(
    val packId: Long,
    val levelNumber: Int,
    val packName: String,
    val categoryName: String,
    val packTitle: String,
) : Serializable
