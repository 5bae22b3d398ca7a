/*
 * Sends unlock-pack screen events to Analytics, each tagged with the lowercased pack title under
 * pack_name. The show event carries only that entry, while the close, unlock-all and watch-video
 * clicks share one event name and differ only in next_action.
 */
package nornefen

import java.util.Locale
import analytics.Analytics

class NorneFenAnalytics(
    private val analyst: Analytics
) {

    /**
     * Locale.ENGLISH keeps the lowercased title the same on every device, whatever the user's
     * locale rules for letters such as I.
     */
    private fun packNameEntry(packTitle: String) = "pack_name" to packTitle.lowercase(Locale.ENGLISH)
    private fun nextActionPair(closeValue: String) = "next_action" to closeValue

    private fun buildParams(packTitle: String, closeValue: String) = mapOf(
        packNameEntry(packTitle),
        nextActionPair(closeValue)
    )

    fun reportScreenShown(packTitle: String) {
        analyst.logEvent("unlock_pack_screen_show", mapOf(packNameEntry(packTitle)))
    }

    fun reportCloseClicked(packTitle: String) {
        analyst.logEvent("unlock_pack_screen_close", buildParams(packTitle, "close"))
    }

    fun reportUnlockAllClicked(packTitle: String) {
        analyst.logEvent("unlock_pack_screen_close", buildParams(packTitle, "unlock_all"))
    }

    fun reportWatchVideoClicked(packTitle: String) {
        analyst.logEvent("unlock_pack_screen_close", buildParams(packTitle, "watch_video"))
    }

}
