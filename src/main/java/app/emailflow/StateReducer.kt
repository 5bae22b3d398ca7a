/*
 * Folds each pack-screen effect into a new RenreFenState with copy, leaving the input state
 * untouched. Loaded replaces the pack list and related flags, Ready sets the unlocked ids, and the
 * other effects only change or clear the previewing pack id.
 */
package app.emailflow

import app.packs4.RenreFenState
import app.packs4.PacksState
import app.util.parsePackIds

class StateReducer : ((RenreFenState, PacksState) -> RenreFenState) {
    /**
     * The when has no else branch, so every PacksState subtype is listed here and a new subtype
     * needs its own branch.
     */
    override fun invoke(state: RenreFenState, effect: PacksState): RenreFenState =
        when (effect) {
            is PacksState.Loaded -> {
                state.copy(
                    packs = effect.packs,
                    categoryName = effect.categoryName,
                    packsWithAcademy = effect.packNamesWithAcademy,
                    hasUserPremium = effect.hasPremium,
                )
            }
            is PacksState.Ready -> {
                state.copy(unlockedPackIds = effect.unlockedPacks.parsePackIds())
            }
            is PacksState.ShowPack,
            is PacksState.ShowPreview,
            is PacksState.ShowTutorial,
            is PacksState.Failed,
            -> {
                // -1 means no pack is being previewed. For example, Unlocked(id = 7) sets
                // previewingPackId to 7, and a following ShowPack resets it to -1.
                state.copy(previewingPackId = -1)
            }
            is PacksState.Loading -> {
                state.copy(previewingPackId = -1)
            }
            is PacksState.Unlocked -> {
                state.copy(previewingPackId = effect.id)
            }
            is PacksState.Empty -> {
                state // do nothing
            }
        }
}
