/*
 * Turns a pack into the row model shown on the music category screen by combining the pack's own
 * fields with screen state. That state supplies whether this pack is the one being previewed,
 * whether the user has unlocked it, the category name and the premium flag.
 */
package app.composition.mapper

import app.model.PackModel
import app.navigation2.MyMusicState as MyMusicViewState
import pack.ui.RensaTroModel
import pack.ui.RensaTroModel.RensaTroType

/**
 * Maps a [PackModel] to a [RensaTroModel] for the given [state].
 */
internal fun PackModel.toCompositionItem(state: MyMusicViewState): RensaTroModel {

    val isPreviewing = state.previewingPackId == id
    val isUnlocked = state.unlockedPackIds.contains(id)

    // An unlock in state overrides the pack's lock type. For example, a LOCKED pack whose id is in
    // unlockedPackIds maps to FREE, not PRO.
    val accessType = if (isUnlocked) RensaTroType.FREE else lockType.toAccessType()
    return RensaTroModel(
        id = id,
        categoryId = categoryId,
        categoryTitle = state.categoryModel.name,
        title = title,
        subtitle = genre,
        coverUrl = imageUrl,
        previewUrl = previewPath,
        isPreviewing = isPreviewing,
        type = accessType,
        hasUserPremium = state.hasUserPremium
    )
}

/**
 * Map [PackModel.LockType] to [RensaTroType].
 */
private fun PackModel.LockType.toAccessType(): RensaTroType = when (this) {
    PackModel.LockType.UNLOCKED -> RensaTroType.FREE
    PackModel.LockType.LOCKED -> RensaTroType.PRO
}
