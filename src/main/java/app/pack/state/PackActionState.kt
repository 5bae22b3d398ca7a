/*
 * Lists the pack actions that PacksViewState.RequestedState can wrap. Three subtypes carry the
 * same packId and categoryName pair, so only the subtype tells them apart. The four objects carry
 * no data and are singletons.
 */
package app.pack.state

import pack.ui.RensaTroModel

sealed class PackActionState {
    class PackIdentityState(
        val packId: Long,
        val categoryName: String
    ): PackActionState()

    class PackIdState(
        val packId: Long,
        val categoryName: String
    ): PackActionState()

    class PackCategoryState(
        val packId: Long,
        val categoryName: String
    ): PackActionState()

    class PackLoadedState(
        val pack: RensaTroModel
    ): PackActionState()

    class PackShownState(
        val pack: RensaTroModel
    ): PackActionState()

    class CategoryIdState(
        val categoryId: Long,
        val categoryName: String
    ): PackActionState()

    object HiddenState: PackActionState()
    object ResetState: PackActionState()
    object ClosedState: PackActionState()
    object DismissState: PackActionState()
}
