/*
 * Models what the packs screen shows: a pack preview, unlocked pack keys, an empty, loading or
 * idle screen, or a PackActionState forwarded through RequestedState.
 */
package app.pack.state

import app.model.PackModel

sealed class PacksViewState {
    class PreviewState(
        val packModel: PackModel,
        val categoryName: String,
        val hasUserPremium: Boolean
    ) : PacksViewState()

    class RequestedState(val wish: PackActionState) : PacksViewState()

    class UnlockedState(val unlockedPacks: Set<String>) : PacksViewState()

    object EmptyState : PacksViewState()

    object LoadingState : PacksViewState()
    object IdleState : PacksViewState()
}
