/*
 * Defines every state a category screen can be in, from InitialState through loading, category and
 * pack selection, purchase, promo, screen display and failure. Because the class is sealed, a when
 * over it can cover all subtypes without an else branch. Data-free states are singleton objects.
 * The rest carry what a consumer needs for that step, such as the pack, its category name or the
 * set of unlocked pack keys.
 */
package app.pack.state

import app.model.CategoryModel
import app.model.PackModel

sealed class CategoryViewState {
    object InitialState : CategoryViewState()

    /**
     * This is not a data class, so equals compares identity: two instances with the same fields
     * are not equal, and the same holds for every class-based state here.
     */
    class CategoriesLoadedState(
        val categories: List<CategoryModel>,
        val packNamesWithAcademy: List<String>,
        val hasPremium: Boolean
    ) : CategoryViewState()

    class CategorySelectedState(
        val categoryId: Long,
        val categoryName: String
    ) : CategoryViewState()

    class PackSelectedState(
        val pack: PackModel,
        val categoryName: String,
        val withTutorialAnimation: Boolean
    ) : CategoryViewState()

    class TutorialPackState(
        val pack: PackModel,
        val categoryName: String,
        val withTutorialAnimation: Boolean
    ) : CategoryViewState()

    class PurchaseConfirmState(
        val packId: Long,
        val categoryName: String,
        val unlockedPacks: Set<String>
    ) : CategoryViewState()

    class PackLockedState(val id: Long) : CategoryViewState()

    class PackDetailState(
        val pack: PackModel,
        val categoryName: String
    ) : CategoryViewState()

    class PackOpenedState(
        val pack: PackModel,
        val categoryName: String
    ) : CategoryViewState()

    object DismissedState : CategoryViewState()

    class UnlockedPacksState(val unlockedPacks: Set<String>) : CategoryViewState()

    class PromoBannerState(
        val header: String,
        val desc: String,
        val btn: String,
        val url: String
    ) : CategoryViewState()

    class ScreenShownState(val showAds: Boolean, val screenName: String) : CategoryViewState()

    class FailedState(val throwable: Throwable) : CategoryViewState()
}
