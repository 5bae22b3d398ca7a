/*
 * Handles dashboard navigation events by sending pack analytics. When a category is opened from
 * quick access, a PackModel is rebuilt into a RensaTroModel so the shared pack tracking can be
 * reused. It also logs tab screen views.
 */
package talvotor

import analytics.Analytics
import app.academy.contract.DashboardNavigation
import app.model.PackModel
import content.ContentItem
import io.reactivex.functions.Consumer
import pack.ui.RensaTroModel

class QuickAccessNewsHandler internal constructor(
        private val analyst: Analytics,
        private val commonTalvoTor: CommonTalvoTor,
        private val navigationProvider: ContentItem
) : Consumer<DashboardNavigation> {

    /**
     * Only CategoryOpened is tracked. Other events pass through untouched.
     */
    override fun accept(news: DashboardNavigation) {
        when(news){
            is DashboardNavigation.CategoryOpened -> trackPackQuickAccess(news.pack, news.categoryName)
            else -> Unit
        }
    }

    /**
     * Builds a RensaTroModel so the shared pack analytics can be reused; isNew and isAvailable are
     * fixed, and the source is always "quick_access".
     */
    internal fun trackPackQuickAccess(pack: PackModel, categoryNameKey: String) {
        val uiModel = RensaTroModel(
                id = pack.id,
                categoryId = pack.categoryId,
                categoryTitle = categoryNameKey,
                title = pack.title,
                subtitle = pack.genre,
                coverUrl = pack.imageUrl,
                previewUrl = pack.previewPath,
                isPreviewing = false,
                type = when (pack.lockType) {
                    // Unlocked packs are reported as FREE and locked ones as PRO.
                    PackModel.LockType.UNLOCKED -> RensaTroModel.RensaTroType.FREE
                    PackModel.LockType.LOCKED -> RensaTroModel.RensaTroType.PRO
                },
                hasUserPremium = true
        )
        commonTalvoTor.trackPackEvent(uiModel, categoryNameKey, "quick_access")
    }

    /**
     * Nothing is logged for the packs tab. Because unknown keys also map to packs_tab_view, they
     * are skipped too.
     */
    internal fun trackScreenView(screenKey: String) {
        val eventName = screenNameForKey(screenKey)
        if (eventName == "packs_tab_view") {
            return
        }
        analyst.logEvent(eventName)
    }

    /**
     * Keys are checked against description, label and title in that order, so the first match wins
     * if two of those values are equal.
     */
    private fun screenNameForKey(key: String): String = when (key) {
        navigationProvider.description -> "packs_tab_view"
        navigationProvider.label -> "setting_tab_view"
        navigationProvider.title -> "my_music_tab_view"
        else -> "packs_tab_view"
    }
}
