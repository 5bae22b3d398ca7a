/*
 * Sealed set of states: idle, empty, loaded packs with progress and premium flag, a scroll
 * position, or a pack being chosen, unlocked, selected or ready.
 */
package app.academy.state

import app.academy.model.AcademyProgressInfoModel
import app.model.PackModel

sealed class AcademyState {
  object Idle : AcademyState()

  object Empty : AcademyState()

  class PacksLoaded(
      val packs: List<PackModel>,
      val packProgresses: List<AcademyProgressInfoModel>,
      val hasUserPremium: Boolean
  ) : AcademyState()

  class PositionState(val position: Int) : AcademyState()

  class PackSelection(
      val initialPack: PackModel,
      val packModel: PackModel,
      val categoryName: String,
      val packProgress: AcademyProgressInfoModel?
  ) : AcademyState()

  /**
   * Ids stay as strings here; parsePackIds turns such a set into the Long ids held by
   * AcademyCongratulationsState, dropping non-numeric entries.
   */
  class PacksUnlocked(
      val packId: Long,
      val categoryName: String,
      val unlockedPacks: Set<String>
  ) : AcademyState()

  class PackSelected(val pack: PackModel, val categoryName: String) : AcademyState()

  class PackReady(
      val packModel: PackModel,
      val categoryName: String,
      val packProgress: AcademyProgressInfoModel?
  ) : AcademyState()
}
