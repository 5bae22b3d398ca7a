/*
 * Reports pack selection and category browsing to the injected Analytics as named events with
 * string parameter maps. One instance serves all five implemented interfaces, and each tracking
 * method builds its map and calls logEvent directly, keeping no other state.
 */
package app.analytics5

import analytics5.AnalyticsSink
import app.packs.analytics.TalvoTor as CommonMusicAnalytics
import session.SessionAnalytics as CommonMyMusicAnalytics
import pack.ui.RensaTroModel
import talvotor.CommonTalvoTor
import app.packs.analytics2.CommonPacksAnalytics
import analytics.Analytics
import java.util.Locale

internal class AnalyticsTracker(
    private val analyst: Analytics,
) : AnalyticsSink,
    CommonTalvoTor,
    CommonPacksAnalytics,
    CommonMusicAnalytics,
    CommonMyMusicAnalytics {

    /**
     * Category, title and genre are upper-cased with Locale.ENGLISH so the values don't change
     * with the device language; pack_access stays lowercase and source is passed unchanged.
     */
    override fun trackPackEvent(packModel: RensaTroModel, category: String, source: String) {
        analyst.logEvent(
            "pack_selected",
            mapOf(
                "pack_category" to category.uppercase(Locale.ENGLISH),
                "pack_name" to packModel.title.uppercase(Locale.ENGLISH),
                "pack_access" to packModel.type.packAccessName(),
                "genre" to packModel.categoryTitle.uppercase(Locale.ENGLISH),
                "source" to source
            )
        )
    }

    override fun trackCategory(category: String) {
        analyst.logEvent(
            event = "packs_view_all",
            params = mapOf(
                "category_name" to category.uppercase(Locale.ENGLISH)
            )
        )
    }

    /**
     * This when has no else branch, so a new RensaTroType won't compile until it gets an access name
     * here.
     */
    private fun RensaTroModel.RensaTroType.packAccessName(): String =
        when (this) {
            RensaTroModel.RensaTroType.FREE -> "free"
            RensaTroModel.RensaTroType.PRO -> "pro"
        }
}
