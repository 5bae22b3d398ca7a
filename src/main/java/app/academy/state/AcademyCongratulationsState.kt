/*
 * Immutable holder of packs with their progress, unlocked pack ids as Longs, initial pack id,
 * category name, position and premium flag.
 */
package app.academy.state

import app.academy.model.AcademyProgressInfoModel
import app.model.PackModel

data class AcademyCongratulationsState(
  val packs: List<PackModel>,
  val packsProgresses: List<AcademyProgressInfoModel>,
  val unlockedPackIds: Set<Long>,
  val initialPackId: Long,
  val categoryName: String,
  val currentPosition: Int,
  val hasUserPremium: Boolean,
  val wasDefaultPositionChanged: Boolean
)
