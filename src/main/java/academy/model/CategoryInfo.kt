/*
 * Serializable, immutable pairing of a category id with its name.
 */
package academy.model

import java.io.Serializable

class CategoryInfo(
    val categoryId: Long,
    val categoryName: String
) : Serializable
