/*
 * Serializable star progress for a pack, with its cover image URL.
 */
package academy.model

import java.io.Serializable

class PackProgress(
    val academyArgument: PackArgument,
    val starsCount: Int,
    val totalStarsCount: Int,
    val coverUrl: String,
) : Serializable
