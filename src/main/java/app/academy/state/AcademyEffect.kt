/*
 * Outcomes of the academy flow as a sealed hierarchy, so a `when` over them can be exhaustive;
 * four of the seven carry a PackModel with its category name.
 */
package app.academy.state

import app.model.PackModel

sealed class AcademyEffect {
  object Closed : AcademyEffect()
  /**
   * A class rather than an object, so each Finished is a distinct instance.
   */
  class Finished : AcademyEffect()

  class PackNavigated(
      val packModel: PackModel,
      val categoryName: String
  ) : AcademyEffect()

  class PackUnlocked(val pack: PackModel, val categoryName: String) : AcademyEffect()

  class PackJoined(private val packId: Long, private val categoryName: String) : AcademyEffect()

  class LevelReached(
      val packModel: PackModel,
      val categoryName: String,
      val levelNumber: Int,
      val isTheSamePack: Boolean
  ) : AcademyEffect()

  class LevelNavigated(
      val packModel: PackModel,
      val categoryName: String,
      val levelNumber: Int
  ) : AcademyEffect()
}
