/*
 * Turns user actions on the academy level-complete, pack-complete and level-map screens into named
 * events sent through the injected Analytics, each with a map of string values. The public methods
 * fix the event name and, for close events, a next_action string. They then share private builders
 * that each make one key/value pair. As a result, every event carries the same uppercased
 * pack_name key, and numbers go out as decimal strings.
 */
package analytics5

import analytics.Analytics
import java.util.Locale

class AnalyticsEvents(private val analyst: Analytics) {
    /**
     * Locale.ENGLISH keeps the uppercasing the same on every device; for example "Basics" is sent
     * as "BASICS", and an "i" is not turned into a dotted capital as it would be under Turkish
     * rules.
     */
    private fun packNameParam(packTitle: String) = "pack_name" to packTitle.uppercase(Locale.ENGLISH)
    private fun levelParam(level: Int) = "level" to level.toString()
    private fun accuracyParam(accuracy: Int) = "accuracy" to accuracy.toString()
    private fun nextActionParam(nextAction: String) = "next_action" to nextAction
    private fun starsParam(stars: Int) = "stars_earned" to stars.toString()
    private fun bestScoreParam(bestScore: Int) = "best_score" to bestScore.toString()

    /**
     * The three level-complete close methods below all route here and differ only in the
     * nextAction they pass: "next_level", "replay" or "close".
     */
    private fun logCompleteLevel(packTitle: String, level: Int, accuracy: Int, nextAction: String) {
        analyst.logEvent(
            "complete_level_screen_close",
            mapOf(packNameParam(packTitle), levelParam(level), accuracyParam(accuracy), nextActionParam(nextAction)),
        )
    }

    /**
     * The four pack-complete close methods route here with their own nextAction; the pack event
     * carries no level or accuracy.
     */
    private fun logCompletePack(packTitle: String, nextAction: String) {
        analyst.logEvent(
            "complete_pack_screen_close",
            mapOf(packNameParam(packTitle), nextActionParam(nextAction)),
        )
    }

    fun logCompleteLevelNextLevel(packTitle: String, level: Int, accuracy: Int) {
        logCompleteLevel(packTitle, level, accuracy, "next_level")
    }

    fun logCompleteLevelReplay(packTitle: String, level: Int, accuracy: Int) {
        logCompleteLevel(packTitle, level, accuracy, "replay")
    }

    fun logCompleteLevelClose(packTitle: String, level: Int, accuracy: Int) {
        logCompleteLevel(packTitle, level, accuracy, "close")
    }

    fun logCompletePackOpenNewPack(packTitle: String) {
        logCompletePack(packTitle, "open_new_pack")
    }

    fun logCompletePackGoToPacks(packTitle: String) {
        logCompletePack(packTitle, "go_to_packs")
    }

    fun logCompletePackReturnToPack(packTitle: String) {
        logCompletePack(packTitle, "return_to_pack")
    }

    fun logCompletePackClose(packTitle: String) {
        logCompletePack(packTitle, "close")
    }

    /**
     * The select-level and back methods send the same event name, so only next_action tells them
     * apart.
     */
    fun logLevelMapSelectLevel(packTitle: String) {
        analyst.logEvent(
            "academy_levelmap_close",
            mapOf(packNameParam(packTitle), nextActionParam("select_level")),
        )
    }

    fun logLevelMapBack(packTitle: String) {
        analyst.logEvent(
            "academy_levelmap_close",
            mapOf(packNameParam(packTitle), nextActionParam("back")),
        )
    }

    fun logLevelMapShow(packTitle: String) {
        analyst.logEvent(
            "academy_levelmap_show",
            mapOf(packNameParam(packTitle)),
        )
    }

    /**
     * Unlike the close event, this view event adds best_score and stars_earned and has no
     * next_action; for example, level 3 with accuracy 85 sends "level" to "3" and "accuracy" to
     * "85".
     */
    fun logCompleteLevelView(packTitle: String, level: Int, accuracy: Int, bestScore: Int, stars: Int) {
        analyst.logEvent(
            "complete_level_screen_view",
            mapOf(
                packNameParam(packTitle),
                levelParam(level),
                accuracyParam(accuracy),
                bestScoreParam(bestScore),
                starsParam(stars),
            ),
        )
    }

    fun logCompletePackView(packTitle: String) {
        analyst.logEvent(
            "complete_pack_screen_view",
            mapOf(packNameParam(packTitle)),
        )
    }
}
