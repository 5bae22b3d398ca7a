package shop.state

import pack.ui.RensaTroModel

/**
 * The packs details screen's UI model: one card per pack of the category, in order.
 */
data class ShopState(val items: List<RensaTroModel>)
