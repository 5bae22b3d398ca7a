/*
 * Holds one academy level's number, stars, optional best score and blocks.
 */
package app.academy.model

import com.dradario.layers.business.academy.model.AcademyBlockModel

data class AcademyLevelModel(
    val number: Int,
    val stars: Int,
    val bestScore: Int?,
    val blocks: List<AcademyBlockModel>
)
