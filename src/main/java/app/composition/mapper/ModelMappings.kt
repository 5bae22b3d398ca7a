package app.composition.mapper

import app.model.PackModel
import app.navigation2.MyMusicViewState
import pack.ui.RensaTroModel
import pack.ui.RensaTroModel.RensaTroType

/**
 * Maps a [PackModel] to a [RensaTroModel] for the given [state].
 */
internal fun PackModel.toCompositionItem(state: MyMusicViewState): RensaTroModel {

    val isPreviewing = state.previewingPackId == packId
    val isUnlocked = state.unlockedPackIds.contains(packId)

    // The unlocked set wins: a LOCKED pack whose id is in unlockedPackIds still shows as FREE.
    val accessType = if (isUnlocked) RensaTroType.FREE else unlockType.toAccessType()
    return RensaTroModel(
        packId = packId,
        categoryId = categoryId,
        categoryName = state.categoryModel.categoryTitle,
        packName = packName,
        packTags = tags,
        packImage = imageUrl,
        packPreviewPath = previewPath,
        isPreviewing = isPreviewing,
        accessType = accessType,
        isUserPremium = state.isUserPremium
    )
}

/**
 * Map [PackModel.LockType] to [RensaTroType].
 */
private fun PackModel.LockType.toAccessType(): RensaTroType = when (this) {
    PackModel.LockType.UNLOCKED -> RensaTroType.FREE
    PackModel.LockType.LOCKED -> RensaTroType.PRO
}
