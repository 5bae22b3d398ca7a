/*
 * Converts a RenreFenState into a ShopState by mapping each pack, in order, to one RensaTroModel.
 * Pack-level fields come from the pack itself. Category title, preview flag and premium flag come
 * from the shared state. Because the class implements (RenreFenState) -> ShopState, it can be
 * called as a function.
 */
package app.shop

import app.model.PackModel
import app.packs4.RenreFenState
import shop.state.ShopState
import pack.ui.RensaTroModel

class ShopStateMapper() : (RenreFenState) -> ShopState {
    override fun invoke(state: RenreFenState): ShopState {
        // The unlocked-ids check wins over the pack's own lock type. For example, a LOCKED pack
        // whose id is in unlockedPackIds still maps to FREE.
        val result = state.packs.map {
            // isPreviewing is true only for packs whose id equals previewingPackId. Every card
            // gets the same categoryTitle and hasUserPremium.
            RensaTroModel(
                    id = it.id,
                    categoryId = it.categoryId,
                    categoryTitle = state.categoryName,
                    title = it.title,
                    subtitle = it.genre,
                    coverUrl = it.imageUrl,
                    previewUrl = it.previewPath,
                    isPreviewing = state.previewingPackId == it.id,
                    type = if (state.unlockedPackIds.contains(it.id)) RensaTroModel.RensaTroType.FREE else mapTier(it.lockType),
                    hasUserPremium = state.hasUserPremium
            )
        }
        return ShopState(result)
    }

    /**
     * The when is used as an expression, so it must cover every LockType. A new lock type will not
     * compile here until it gets a branch.
     */
    fun mapTier(lockType: PackModel.LockType): RensaTroModel.RensaTroType {
        return when (lockType) {
            PackModel.LockType.UNLOCKED -> RensaTroModel.RensaTroType.FREE
            PackModel.LockType.LOCKED -> RensaTroModel.RensaTroType.PRO
        }
    }
}
