/*
 * Folds each CategoryViewState effect into a new PacksState by copy, leaving the incoming state
 * object untouched. A categories load replaces categories, the pack names with academy and the
 * premium flag. PackLockedState stores its id as previewingPackId, while six other effects write
 * -1L there. Purchase and unlocked-pack effects replace unlockedPackIds with ids parsed from the
 * effect. DismissedState, TutorialPackState, PromoBannerState and ScreenShownState return the
 * state as it was, and any other effect type throws.
 */
package pack.actor

import app.pack.state.CategoryViewState
import app.pack.state.PacksState
import app.util.parsePackIds

/**
 * Applies effect results to the pack list state.
 */
class StateReducer : (PacksState, CategoryViewState) -> PacksState {
    override fun invoke(state: PacksState, effect: CategoryViewState): PacksState {
        var updatedState = state
        if (effect is CategoryViewState.CategoriesLoadedState) {
            updatedState = updatedState.copy(
                categories = effect.categories,
                packsWithAcademy = effect.packNamesWithAcademy,
                hasUserPremium = effect.hasPremium
            )
        } else if (effect is CategoryViewState.PackSelectedState) {
            // PackLockedState is the only branch that writes a real id, so any of the -1L effects
            // that follows clears the id it stored.
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect is CategoryViewState.CategorySelectedState) {
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect is CategoryViewState.PackDetailState) {
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect is CategoryViewState.FailedState) {
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect is CategoryViewState.PackLockedState) {
            updatedState = updatedState.copy(previewingPackId = effect.id)
        } else if (effect is CategoryViewState.InitialState) {
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect is CategoryViewState.PackOpenedState) {
            updatedState = updatedState.copy(previewingPackId = -1L)
        } else if (effect !is CategoryViewState.DismissedState) {
            if (effect is CategoryViewState.PurchaseConfirmState) {
                // unlockedPackIds is replaced, not merged: the ids parsed from this effect become
                // the whole value, dropping any earlier ones.
                val purchasedIds = effect.unlockedPacks.parsePackIds()
                updatedState = updatedState.copy(unlockedPackIds = purchasedIds)
            } else if (effect is CategoryViewState.UnlockedPacksState) {
                val purchasedIds = effect.unlockedPacks.parsePackIds()
                updatedState = updatedState.copy(unlockedPackIds = purchasedIds)
            } else if (effect !is CategoryViewState.TutorialPackState && effect !is CategoryViewState.PromoBannerState && effect !is CategoryViewState.ScreenShownState) {
                // Reached only by an effect type named nowhere above, so adding a
                // CategoryViewState variant without a branch here makes the reducer throw at
                // runtime.
                throw NoWhenBranchMatchedException()
            }
        }

        return updatedState
    }
}
