/*
 * Turns playback states and explicit UI calls into analytics events. As an RxJava Consumer, accept
 * reacts to two PlaybackState cases and ignores the rest. The track methods log saved-track
 * management events, and the option taps share one event name, differing only in the action
 * parameter.
 */
package app.mymusic.analytics

import analytics.Analytics
import app.navigation2.PlaybackState
import app.packs.analytics2.CommonPacksAnalytics
import io.reactivex.functions.Consumer

class MyMusicNewsListener(
    private val analyst: Analytics,
    private val commonPacksAnalytics: CommonPacksAnalytics
) : Consumer<PlaybackState> {

    /**
     * Paused logs a bare event; ready forwards the pack model and category name with the fixed
     * source "my_music".
     */
    override fun accept(news: PlaybackState) {
        when (news) {
            is PlaybackState.PlaybackPaused -> {
                analyst.logEvent("create_first_record_tap")
            }
            is PlaybackState.PlaybackReady -> {
                commonPacksAnalytics.trackPackEvent(news.rensaTroModel, news.categoryName, "my_music")
            }
            else -> Unit
        }
    }

    /**
     * For example, "rename" gives the one-entry map {action=rename}.
     */
    fun buildActionParams(stepValue: String): Map<String, String> = mapOf("action" to stepValue)

    fun trackCloseOption() {
        analyst.logEvent(
            "saved_track_management_options",
            buildActionParams("close")
        )
    }

    fun trackDeleteOption() {
        analyst.logEvent(
            "saved_track_management_options",
            buildActionParams("delete")
        )
    }

    fun trackManagementOpened() {
        analyst.logEvent("saved_track_management")
    }

    fun trackRenameOption() {
        analyst.logEvent(
            "saved_track_management_options",
            buildActionParams("rename")
        )
    }

    fun trackShareOption() {
        analyst.logEvent(
            "saved_track_management_options",
            buildActionParams("share")
        )
    }

    /**
     * Same action value as trackShareOption but under a separate survey event name.
     */
    fun trackShareSurveyOption() {
        analyst.logEvent(
            "saved_track_management_options_survey",
            buildActionParams("share")
        )
    }
}
