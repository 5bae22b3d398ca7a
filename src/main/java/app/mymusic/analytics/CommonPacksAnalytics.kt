/*
 * Contract for reporting a pack event with its category and source.
 */
package app.mymusic.analytics

import pack.ui.RensaTroModel

interface CommonPacksAnalytics {
    fun trackPackEvent(packModel: RensaTroModel, category: String, source: String)
}
