/*
 * Serializable level outcome: pack, level, accuracy versus minimum, nullable best score.
 */
package academy.model

import java.io.Serializable

class LevelResult(
    val academyArgument: PackArgument,
    val levelNumber: Int,
    val accuracy: Int,
    val minAccuracy: Int,
    val bestScore: Int?,
) : Serializable
