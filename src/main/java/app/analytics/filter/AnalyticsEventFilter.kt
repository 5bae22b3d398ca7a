/*
 * Decides which analytics events may be forwarded by looking the event name up in a fixed
 * allow-list built when the filter is constructed. The filter keeps no other state, and the
 * parameters passed with an event never affect the outcome.
 */
package app.analytics.filter

import analytics.events.PurchaseEventNames
import analytics.AnalyticsTimed

class AnalyticsEventFilter : AnalyticsTimed {

    /**
     * Held as a set, so lookups use exact, case-sensitive string equality and a repeated entry
     * would count once; to let a new event through, its exact name must be added here. One entry
     * is computed by PurchaseEventNames.eventName(1) at construction rather than written out.
     */
    private val allowedEvents = setOf(
        "packs_tab_view",
        "my_music_tab_view",
        "setting_tab_view",
        "pack_selected",
        "create_first_record_tap",
        // Music Creation Screen
        "music_creation_screen_open",
        "music_creation_screen_back",
        "music_creation_screen_record_deleted",
        "music_creation_screen_block_dragged",
        "music_creation_screen_loop_tap",
        "music_creation_screen_play_tap",
        "music_creation_screen_rewind_tap",
        "music_creation_screen_save_tap",
        "music_creation_screen_save_started",
        "music_creation_screen_save_completed",
        "block_management_duplicate",
        "block_management_play",
        "block_management_delete",
        "tip_view",
        // Blocks menu screen
        "blocks_menu_play",
        // Offer wall
        "offerwall_show",
        "offerwall_tap",
        "offerwall_close",
        // Saved tracks
        "saved_track_management",
        "saved_track_management_options",
        "rating_view_screen",
        "rating_close_screen",
        // Academy
        "academy_tutorial_selected",
        "academy_levelmap_show",
        "academy_levelmap_close",
        "hands_animation_view",
        "level_info_view_screen",
        "complete_level_screen_view",
        "complete_level_screen_close",
        "complete_pack_screen_view",
        "complete_pack_screen_close",
        "academy_level_opened",
        "academy_level_passed",
        "academy_last_level_played",
        "unlock_pack_screen_show",
        "unlock_pack_screen_close",
        "academy_level_finished",
        // Edit volume popup
        "edit_volume_popup_close",
        // Pack Screen
        "packs_view_all",
        // Onboarding
        "onboarding_boarding_pass",
        "onboarding_boarding_pass_free",
        // IAP
        "subs_purchase_show",
        "subs_purchase_started",
        "subs_purchase_completed",
        "subs_purchase_cancelled",
        "subs_purchase_failed",
        PurchaseEventNames.eventName(1),
        "session_start",
        // Feedback
        "feedback_popup_shown",
        "feedback_popup_tapped",
        "feedback_link_tapped"
    )

    /**
     * Returns true only when the name is in allowedEvents; params is ignored, so two events with
     * the same name get the same answer whatever they carry.
     */
    override fun shouldForwardEvent(eventName: String, params: Map<String, String>): Boolean {
        return eventName in allowedEvents
    }

}
