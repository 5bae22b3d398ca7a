/*
 * Defines the closed set of actions the UI can send, so a `when` over PackAction can be
 * exhaustive.
 */
package app.packs4

import app.model.PackModel

// What Happened (Actions from UI)

sealed class PackAction {

    class OpenCategory(val categoryId: Long) : PackAction()
    class SubmitWish(val wish: PackRoute) : PackAction()
    object Dismiss : PackAction()
    object Refresh : PackAction()

    /**
     * The user's premium status travels with the purchase request itself.
     */
    class PurchasePack(val packModel: PackModel, val categoryName: String, val hasUserPremium: Boolean) : PackAction()
}
