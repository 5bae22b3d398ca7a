/*
 * Sends packs analytics. The two track methods log a tab-view event with the screen as source.
 * accept, used as an Rx Consumer of pack state, forwards loaded-pack and category states to
 * TalvoTor.
 */
package app.packs.analytics

import analytics.Analytics
import app.pack.state.PackActionState as PacksWishState
import io.reactivex.functions.Consumer

class PacksAnalyticsTracker(
    private val commonPacksAnalytics: TalvoTor,
    private val analyst: Analytics
) : Consumer<PacksWishState> {
    fun trackPacksTabView(currentScreen: String) {
        analyst.logEvent("packs_tab_view", mapOf("source" to currentScreen))
    }

    fun trackPacksTabViewSurvey(currentScreen: String) {
        analyst.logEvent("packs_tab_view_survey", mapOf("source" to currentScreen))
    }

    /**
     * Any other state subtype is ignored and nothing is logged.
     */
    override fun accept(wish: PacksWishState) {
        if (wish is PacksWishState.PackLoadedState) {
            commonPacksAnalytics.trackPackEvent(wish.pack, wish.pack.categoryTitle, "packs_screen")
        } else if (wish is PacksWishState.CategoryIdState) {
            commonPacksAnalytics.trackCategory(wish.categoryName)
        }
    }
}
