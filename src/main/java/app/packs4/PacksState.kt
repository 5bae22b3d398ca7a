package app.packs4

import app.model.PackModel

// What It Looks Like (States for UI)
sealed class PacksState {

    /**
     * Loading and Empty are singletons; the other states are plain classes, so equals compares
     * identity, not fields.
     */
    object Loading : PacksState()
    object Empty : PacksState()

    /**
     * Unlocked packs are keyed by String here, unlike the Long ids in RenreFenState.
     */
    class Ready(
        val packId: Long,
        val categoryName: String,
        val unlockedPacks: Set<String>,
    ) : PacksState()

    class ShowPack(
        val pack: PackModel,
        val categoryName: String,
    ) : PacksState()

    class ShowTutorial(
        val pack: PackModel,
        val categoryName: String,
        val withTutorialAnimation: Boolean
    ) : PacksState()

    class Failed(
        val throwable: Throwable,
    ) : PacksState()

    class Unlocked(val id: Long) : PacksState()

    class ShowPreview(val pack: PackModel, val categoryName: String) : PacksState()

    class Loaded(
        val packs: List<PackModel>,
        val packNamesWithAcademy: List<String>,
        val categoryName: String,
        val hasPremium: Boolean
    ) : PacksState()
}
