package app.packs4

import pack.ui.RensaTroModel

/**
 * Routes carry either a full RensaTroModel or only a pack id, and PackPreview carries no category
 * name.
 */
sealed class PackRoute {

    class OpenPack(val pack: RensaTroModel, val categoryName: String) : PackRoute()

    class OpenPackById(val packId: Long, val categoryName: String) : PackRoute()

    class SelectPackById(val packId: Long, val categoryName: String) : PackRoute()

    class PurchasePackById(val packId: Long, val categoryName: String) : PackRoute()

    class PackPreview(val pack: RensaTroModel) : PackRoute()

    object Back : PackRoute()

}
