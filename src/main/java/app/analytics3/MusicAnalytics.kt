/*
 * Turns music-creation, tip, block, volume-popup and academy interactions into named analytics
 * events, each carrying a map of string properties sent through the Analytics instance. Every
 * public method fixes one event name and builds its properties from the private pair helpers.
 * Those helpers normalize the values: pack and category names are lowercased, block types are
 * uppercased, booleans become fixed words and durations become whole seconds. All calls end in
 * logWith, which spreads the pairs into a map for logEvent. The class keeps only its two
 * constructor values, so callers can invoke the methods in any order.
 */
package app.analytics3

import app.loop.color.LoopLabels
import app.loop.model.LoopModel
import java.util.Locale
import kotlin.math.roundToInt
import analytics.Analytics

/**
 * The constructor is internal, so only code in the same module can build it; loopNameProvider is
 * used only to turn a loop type into its block name.
 */
class MusicAnalytics internal constructor(
    private val analyst: Analytics,
    private val loopNameProvider: LoopLabels
) {

    fun logHandsAnimationView(packTitle: String) = logWith(
        "hands_animation_view",
        packNamePair(packTitle)
    )

    /**
     * Five tip methods share the "tip_view" event and differ only in the "type" property, so
     * dashboards must split them by that value.
     */
    fun logTipPack(packTitle: String) = logWith(
        "tip_view",
        packNamePair(packTitle),
        tipTypePair("pack")
    )

    fun logTipPlay(packTitle: String) = logWith(
        "tip_view",
        packNamePair(packTitle),
        tipTypePair("play")
    )

    fun logTipAcademy(packTitle: String) = logWith(
        "tip_view",
        packNamePair(packTitle),
        tipTypePair("academy")
    )

    /**
     * The type value is sent exactly as written, with a space: "last level".
     */
    fun logTipLastLevel(packTitle: String) = logWith(
        "tip_view",
        packNamePair(packTitle),
        tipTypePair("last level")
    )

    fun logTipPlayError(packTitle: String) = logWith(
        "tip_view",
        packNamePair(packTitle),
        tipTypePair("play_error")
    )

    /**
     * The plain and ad variants of screen open carry the same pack and category properties and
     * differ only in event name.
     */
    fun logMusicScreenOpen(packTitle: String, categoryName: String) {
        logWith(
            "music_creation_screen_open",
            packNamePair(packTitle),
            categoryPair(categoryName)
        )
    }

    fun logMusicScreenOpenAd(packTitle: String, categoryName: String) {
        logWith(
            "music_creation_screen_open_ad",
            packNamePair(packTitle),
            categoryPair(categoryName)
        )
    }

    /**
     * The four save events share the same three properties; duration goes through durationPair,
     * e.g. 1499 ms becomes 1.499f and then "1", while 1500 ms becomes 1.5f and then "2".
     */
    fun logMusicSaveTap(
        packTitle: String,
        durationMs: Long,
        isAcademy: Boolean
    ) {
        logWith(
            "music_creation_screen_save_tap",
            packNamePair(packTitle),
            durationPair(durationMs),
            modeTypePair(isAcademy)
        )
    }

    fun logMusicSaveStarted(
        packTitle: String,
        durationMs: Long,
        isAcademy: Boolean
    ) {
        logWith(
            "music_creation_screen_save_started",
            packNamePair(packTitle),
            durationPair(durationMs),
            modeTypePair(isAcademy)
        )
    }

    fun logMusicSaveCompleted(packTitle: String, durationMs: Long, isAcademy: Boolean) {
        logWith(
            "music_creation_screen_save_completed",
            packNamePair(packTitle),
            durationPair(durationMs),
            modeTypePair(isAcademy)
        )
    }

    fun logMusicSaveCompletedSurvey(
        packTitle: String,
        durationMs: Long,
        isAcademy: Boolean
    ) {
        logWith(
            "music_creation_screen_save_completed_survey",
            packNamePair(packTitle),
            durationPair(durationMs),
            modeTypePair(isAcademy)
        )
    }

    fun logMusicRewindTap(packTitle: String) = logWith(
        "music_creation_screen_rewind_tap",
        packNamePair(packTitle)
    )

    fun logLevelInfoViewScreen(packTitle: String) = logWith(
        "level_info_view_screen",
        packNamePair(packTitle)
    )

    fun logMusicBack(packTitle: String, categoryName: String, isAcademy: Boolean) {
        logWith(
            "music_creation_screen_back",
            packNamePair(packTitle),
            categoryPair(categoryName),
            modeTypePair(isAcademy)
        )
    }

    /**
     * play_state is "on" when isActive is true and "off" otherwise.
     */
    fun logMusicPlayTap(packTitle: String, isActive: Boolean, isAcademy: Boolean) {
        logWith(
            "music_creation_screen_play_tap",
            packNamePair(packTitle),
            "play_state" to isActive.toOnOffState(),
            modeTypePair(isAcademy)
        )
    }

    fun logMusicLoopTap(packTitle: String, isActive: Boolean) {
        logWith(
            "music_creation_screen_loop_tap",
            packNamePair(packTitle),
            "loop_state" to isActive.toOnOffState()
        )
    }

    /**
     * Each block event takes block_type from the loop type name, resolved with the rock flag and
     * uppercased, and takes block_type_number from the loop number as a string.
     */
    fun logBlockPlay(loopModel: LoopModel, packTitle: String, isRockCategory: Boolean, isAcademy: Boolean) {
        logWith(
            "block_management_play",
            blockTypePair(loopModel.type, isRockCategory),
            blockTypeNumberPair(loopModel.number),
            packNamePair(packTitle),
            modeTypePair(isAcademy)
        )
    }

    fun logBlocksMenuPlay(loopModel: LoopModel, packTitle: String, isRockCategory: Boolean, isAcademy: Boolean) {
        logWith(
            "blocks_menu_play",
            blockTypePair(loopModel.type, isRockCategory),
            blockTypeNumberPair(loopModel.number),
            packNamePair(packTitle),
            modeTypePair(isAcademy)
        )
    }

    fun logBlockDuplicate(loopModel: LoopModel, packTitle: String, isRockCategory: Boolean, isAcademy: Boolean) {
        logWith(
            "block_management_duplicate",
            blockTypePair(loopModel.type, isRockCategory),
            blockTypeNumberPair(loopModel.number),
            packNamePair(packTitle),
            modeTypePair(isAcademy)
        )
    }

    fun logBlockDragged(loopModel: LoopModel, packTitle: String, isRockCategory: Boolean, isAcademy: Boolean) {
        logWith(
            "music_creation_screen_block_dragged",
            blockTypePair(loopModel.type, isRockCategory),
            blockTypeNumberPair(loopModel.number),
            packNamePair(packTitle),
            modeTypePair(isAcademy)
        )
    }

    fun logBlockDelete(loopModel: LoopModel, packTitle: String, isRockCategory: Boolean, isAcademy: Boolean) {
        logWith(
            "block_management_delete",
            blockTypePair(loopModel.type, isRockCategory),
            blockTypeNumberPair(loopModel.number),
            packNamePair(packTitle),
            modeTypePair(isAcademy)
        )
    }

    fun logRecordDeleted(packTitle: String) = logWith(
        "music_creation_screen_record_deleted",
        packNamePair(packTitle)
    )

    fun logEditVolumePopupView(packTitle: String) = logWith(
        "edit_volume_popup_view",
        packNamePair(packTitle)
    )

    /**
     * The fade value only shows up when fadeEdited is true; otherwise action_fading is "no_edits"
     * whatever fade holds.
     */
    fun logEditVolumePopupClose(
        packTitle: String,
        fade: LoopModel.FadeType,
        volumeEdited: Boolean,
        fadeEdited: Boolean
    ) = logWith(
        "edit_volume_popup_close",
        packNamePair(packTitle),
        volumePair(volumeEdited),
        fadePair(fade, fadeEdited)
    )

    // Logs the popup close with no volume or fade edits
    fun logEditVolumePopupCloseDefault(
        packTitle: String
    ) = logWith(
        "edit_volume_popup_close",
        packNamePair(packTitle),
        volumePair(false),
        fadePair(LoopModel.FadeType.CONSTANT, false)
    )

    fun logAcademyTutorialSelected(packTitle: String) = logWith(
        "academy_tutorial_selected",
        packNamePair(packTitle)
    )

    /**
     * Level and accuracy are sent as their decimal strings with no range check, so 0 or negative
     * values pass through as given.
     */
    fun logAcademyLevelFinished(packTitle: String, level: Int, accuracy: Int) = logWith(
        "academy_level_finished",
        packNamePair(packTitle),
        levelPair(level),
        accuracyPair(accuracy)
    )

    fun logAcademyLevelPassed(packTitle: String, level: Int, accuracy: Int) = logWith(
        "academy_level_passed",
        packNamePair(packTitle),
        levelPair(level),
        accuracyPair(accuracy)
    )

    fun logAcademyLevelOpened(packTitle: String, level: Int) = logWith(
        "academy_level_opened",
        packNamePair(packTitle),
        levelPair(level)
    )

    fun logAcademyLastLevelPlayed(packTitle: String) = logWith(
        "academy_last_level_played",
        packNamePair(packTitle)
    )

    /**
     * A fixed English locale keeps the lowercasing the same on every device; for example, a
     * Turkish locale would otherwise map "I" to a dotless i. "Hip Hop" becomes "hip hop".
     */
    private fun packNamePair(packTitle: String) = "pack_name" to packTitle.lowercase(Locale.ENGLISH)
    private fun tipTypePair(tipType: String) = "type" to tipType
    private fun categoryPair(categoryName: String) = "pack_category" to categoryName.lowercase(Locale.ENGLISH)
    /**
     * Any call that takes isAcademy reports either "academy" or "general" and nothing else.
     */
    private fun modeTypePair(isAcademy: Boolean) = "mode_type" to if (isAcademy) "academy" else "general"
    // Duration is reported in whole seconds
    private fun durationPair(durationMs: Long) = "track_duration" to (durationMs / 1000f).roundToInt().toString()
    private fun levelPair(level: Int) = "level" to level.toString()
    private fun accuracyPair(accuracy: Int) = "accuracy" to accuracy.toString()
    /**
     * The name comes from the type's getName with the label provider and rock flag, then is
     * uppercased in an English locale, so "drums" is sent as "DRUMS".
     */
    private fun blockTypePair(loopType: LoopModel.Type, isRockCategory: Boolean) = "block_type" to loopType.getName(loopNameProvider, isRockCategory).uppercase(Locale.ENGLISH)
    private fun blockTypeNumberPair(number: Int) = "block_type_number" to number.toString()
    private fun volumePair(volumeEdited: Boolean) = "action_volume" to if (volumeEdited) "block_edited" else "no_edits"
    /**
     * The when has no else branch, so it must cover every FadeType; adding a new fade type stops
     * this line from compiling until it gets a label here.
     */
    private fun fadePair(fade: LoopModel.FadeType, fadeEdited: Boolean) = "action_fading" to if (!fadeEdited) "no_edits" else when (fade) {
        LoopModel.FadeType.IN -> "fade_in"
        LoopModel.FadeType.OUT -> "fade_out"
        LoopModel.FadeType.CONSTANT -> "normal"
    }

    /**
     * Shared by the play and loop tap events so both report toggles with the same words.
     */
    private fun Boolean.toOnOffState() = if (this) "on" else "off"

    /**
     * mapOf keeps the last value for a repeated key, so passing the same property name twice would
     * silently drop the earlier value.
     */
    private fun logWith(eventName: String, vararg properties: Pair<String, String>) {
        analyst.logEvent(eventName, mapOf(*properties))
    }
}
