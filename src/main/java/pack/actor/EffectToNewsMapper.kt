/*
 * Turns an effect into an optional PaywallState news item, copying the effect's fields and
 * consulting the current state only for the tutorial flag. The action argument is never read. Nine
 * effect types each map to one news variant. Every other effect, including the loaded, locked,
 * initial, dismissed and unlocked-packs effects that StateReducer handles, yields null.
 */
package pack.actor

import error.ErrorMapper
import app.model.PackModel
import mvi.ClickCallback3
import app.pack.state.CategoryViewState
import app.pack.state.PacksState
import app.pack.state.PacksViewState
import app.pack.state.PaywallState

/**
 * Maps effects together with the current state to [PaywallState] news used
 * for navigation and analytics.
 */
class EffectToNewsMapper(
    private val errorHandler: ErrorMapper
) : ClickCallback3<PacksViewState, CategoryViewState, PacksState, PaywallState?> {
    override fun invoke(action: PacksViewState, effect: CategoryViewState, state: PacksState): PaywallState? {
        return when (effect) {
            is CategoryViewState.TutorialPackState -> {
                // Tutorial packs become the animated variant and selected packs the plain
                // TutorialState; NewsHandler opens the first over the current screen and makes the
                // second the new root screen. In both cases withTutorial is recomputed from state
                // rather than copied from the effect.
                PaywallState.TutorialAnimatedState(
                    pack = effect.pack,
                    categoryName = effect.categoryName,
                    withTutorial = isPackSelected(state, effect.pack),
                    withTutorialAnimation = effect.withTutorialAnimation
                )
            }

            is CategoryViewState.PackSelectedState -> {
                PaywallState.TutorialState(
                    pack = effect.pack,
                    categoryName = effect.categoryName,
                    withTutorial = isPackSelected(state, effect.pack),
                    withTutorialAnimation = effect.withTutorialAnimation
                )
            }

            is CategoryViewState.PackDetailState -> {
                PaywallState.PackSelectionState(
                    pack = effect.pack,
                    categoryName = effect.categoryName
                )
            }

            is CategoryViewState.CategorySelectedState -> {
                PaywallState.PackCategoryIdState(
                    categoryId = effect.categoryId,
                    categoryName = effect.categoryName
                )
            }

            is CategoryViewState.FailedState -> {
                // The throwable is passed through errorHandler.mapError, so the news carries the
                // mapped result rather than the exception itself.
                PaywallState.ErrorState(errorHandler.mapError(effect.throwable))
            }

            is CategoryViewState.PackOpenedState -> {
                PaywallState.PackOnlyState(
                    pack = effect.pack,
                    categoryName = effect.categoryName
                )
            }

            is CategoryViewState.PurchaseConfirmState -> {
                PaywallState.PackIdCategoryState(
                    packId = effect.packId,
                    categoryName = effect.categoryName
                )
            }

            is CategoryViewState.PromoBannerState -> {
                PaywallState.PromoBannerState(
                    header = effect.header,
                    desc = effect.desc,
                    btn = effect.btn,
                    url = effect.url
                )
            }

            is CategoryViewState.ScreenShownState -> {
                PaywallState.AdsScreenState(
                    showAds = effect.showAds,
                    screenName = effect.screenName
                )
            }

            else -> null
        }
    }

    /**
     * Matches by pack name, not id: a pack named "drums" counts as selected when packsWithAcademy
     * contains "drums". StateReducer fills packsWithAcademy from CategoriesLoadedState, so before
     * such a load the result depends on whatever the initial state held.
     */
    fun isPackSelected(state: PacksState, packModel: PackModel): Boolean {
        return state.packsWithAcademy.contains(packModel.name)
    }
}
