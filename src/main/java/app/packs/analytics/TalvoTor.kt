/*
 * Analytics contract that PacksAnalyticsTracker calls for pack events and category selections.
 */
package app.packs.analytics

import pack.ui.RensaTroModel

interface TalvoTor {

    fun trackPackEvent(packModel: RensaTroModel, category: String, source: String)

    fun trackCategory(category: String)
}
