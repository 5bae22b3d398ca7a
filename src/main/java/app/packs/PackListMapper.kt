/*
 * Turns a PacksState into the pack list UI model. Each category becomes a CategoryItem, and each
 * of its packs becomes a RensaTroModel card that carries preview, lock and premium flags. invoke
 * runs the mapping, and if iterating the state's collections throws
 * ConcurrentModificationException it runs the mapping once more.
 */
package app.packs

import app.model.CategoryModel
import app.model.PackModel.LockType
import app.pack.state.PacksState
import app.packs2.PacksListUiModel
import pack.ui.RensaTroModel
import pack.ui.RensaTroModel.RensaTroType
import java.util.ConcurrentModificationException

class PackListMapper : (PacksState) -> PacksListUiModel {

    override fun invoke(state: PacksState): PacksListUiModel {
        // Retry once if the state's collections were modified while mapping
        return try {
            state.handleMap()
        } catch (e: ConcurrentModificationException) {
            // A second ConcurrentModificationException is not caught here and reaches the caller.
            state.handleMap()
        }
    }

    private fun PacksState.handleMap(): PacksListUiModel {
        return PacksListUiModel(
            categories = mapPacks(
                categories = categories,
                unlockedPackIds = unlockedPackIds,
                previewingId = previewingPackId,
                hasUserPremium = hasUserPremium
            )
        )
    }

    /**
     * Category and pack order are kept as given, and an empty category yields a CategoryItem with
     * an empty pack list.
     */
    private fun mapPacks(
        categories: List<CategoryModel>,
        unlockedPackIds: Set<Long>,
        previewingId: Long,
        hasUserPremium: Boolean
    ): List<PacksListUiModel.CategoryItem> {
        return categories.map { category ->
            PacksListUiModel.CategoryItem(
                id = category.id,
                title = category.name,
                rensaTroModel = category.packs.map { pack ->
                    val isPreviewing = previewingId == pack.id
                    // Only the pack whose id equals previewingId is marked as previewing. An id in
                    // unlockedPackIds overrides the pack's own lock type, so a LOCKED pack whose
                    // id is in the set still maps to FREE.
                    val isUnlocked = unlockedPackIds.contains(pack.id)
                    RensaTroModel(
                        id = pack.id,
                        categoryId = pack.categoryId,
                        categoryTitle = category.name,
                        title = pack.title,
                        subtitle = pack.genre,
                        coverUrl = pack.imageUrl,
                        previewUrl = pack.previewPath,
                        isPreviewing = isPreviewing,
                        type = if (isUnlocked) RensaTroType.FREE else mapLockState(lockState = pack.lockType),
                        hasUserPremium = hasUserPremium
                    )
                }
            )
        }
    }

    /**
     * Used only for packs missing from unlockedPackIds: LOCKED becomes PRO and UNLOCKED becomes
     * FREE.
     */
    private fun mapLockState(lockState: LockType): RensaTroType {
        return when (lockState) {
            LockType.UNLOCKED -> RensaTroType.FREE
            LockType.LOCKED -> RensaTroType.PRO
        }
    }
}
