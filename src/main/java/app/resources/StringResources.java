/*
 * Maps 414 names to fixed int identifiers so that other code can refer to each one by a
 * compile-time constant instead of a bare number. Fields are sorted by ASCII order of their names,
 * and the values rise strictly with that order, from 2131886080 on the first field to 2131886733
 * on the last. That span covers 654 possible values, and 240 of them are held by no field, spread
 * over 25 gaps, so neighbouring fields do not always differ by one. There are no methods and no
 * mutable state, and nothing here checks or looks up the numbers.
 */
package app.resources;

/**
 * Each field is static final and set from a constant expression, so the Java compiler copies the
 * number into every class that reads it. Editing a value here therefore reaches callers only after
 * they are recompiled. The class is final and has only static members, so callers write
 * StringResources.name and never need an instance.
 */
public final class StringResources {
  /**
   * This field sorts first because its name starts with an uppercase letter, and ASCII puts 'T'
   * (84) before every lowercase letter. Its value, 2131886080, is the lowest in the class and
   * serves as offset 0 for the offsets quoted in later comments.
   */
  public static final int TextAppearance_Layers_Button_Text = 2131886080;

  /**
   * Starts a run of 27 abc_ constants at offsets 1 to 27 (2131886081 to 2131886107), each exactly
   * one above the previous. Because every value in the class is distinct, the constants can share
   * one switch as case labels. A repeated value would make such a switch fail to compile.
   */
  public static final int abc_action_bar_home_description = 2131886081;

  public static final int abc_action_bar_up_description = 2131886082;

  public static final int abc_action_menu_overflow_description = 2131886083;

  public static final int abc_action_mode_done = 2131886084;

  public static final int abc_activity_chooser_view_see_all = 2131886085;

  public static final int abc_activitychooserview_choose_application = 2131886086;

  public static final int abc_capital_off = 2131886087;

  public static final int abc_capital_on = 2131886088;

  public static final int abc_menu_alt_shortcut_label = 2131886089;

  public static final int abc_menu_ctrl_shortcut_label = 2131886090;

  public static final int abc_menu_delete_shortcut_label = 2131886091;

  public static final int abc_menu_enter_shortcut_label = 2131886092;

  public static final int abc_menu_function_shortcut_label = 2131886093;

  public static final int abc_menu_meta_shortcut_label = 2131886094;

  public static final int abc_menu_shift_shortcut_label = 2131886095;

  public static final int abc_menu_space_shortcut_label = 2131886096;

  public static final int abc_menu_sym_shortcut_label = 2131886097;

  public static final int abc_prepend_shortcut_label = 2131886098;

  public static final int abc_search_hint = 2131886099;

  public static final int abc_searchview_description_clear = 2131886100;

  public static final int abc_searchview_description_query = 2131886101;

  public static final int abc_searchview_description_search = 2131886102;

  public static final int abc_searchview_description_submit = 2131886103;

  public static final int abc_searchview_description_voice = 2131886104;

  public static final int abc_shareactionprovider_share_with = 2131886105;

  public static final int abc_shareactionprovider_share_with_application = 2131886106;

  public static final int abc_toolbar_collapse_description = 2131886107;

  /**
   * Fourteen academy_ constants fill 2131886108 to 2131886121 with no gap, continuing straight on
   * from the abc_ run.
   */
  public static final int academy_congratulations_description = 2131886108;

  public static final int academy_congratulations_go_to_packs = 2131886109;

  public static final int academy_congratulations_start_pack = 2131886110;

  public static final int academy_congratulations_start_tutorial = 2131886111;

  public static final int academy_congratulations_title = 2131886112;

  public static final int academy_level_complete_accuracy = 2131886113;

  public static final int academy_level_complete_accuracy_percents = 2131886114;

  public static final int academy_level_complete_best_score = 2131886115;

  public static final int academy_level_complete_min_score = 2131886116;

  public static final int academy_level_complete_next = 2131886117;

  public static final int academy_level_complete_replay = 2131886118;

  public static final int academy_map_level_name = 2131886119;

  public static final int academy_map_play = 2131886120;

  public static final int academy_map_stars_progress = 2131886121;

  /**
   * 2131886122 is skipped, so this value is two above academy_map_stars_progress. This is the
   * first of the 25 gaps, each made of numbers that no field in this class holds.
   */
  public static final int ad_is_not_available = 2131886123;

  /**
   * Begins the largest contiguous run: 54 al_exo_ constants from 2131886124 to 2131886177, since
   * 177 − 124 + 1 = 54 values for 54 fields. This block sorts before alert_dialog_ok because '_'
   * (95) comes before 'e' (101) in ASCII.
   */
  public static final int al_exo_controls_cc_disabled_description = 2131886124;

  public static final int al_exo_controls_cc_enabled_description = 2131886125;

  public static final int al_exo_controls_custom_playback_speed = 2131886126;

  public static final int al_exo_controls_fastforward_description = 2131886127;

  public static final int al_exo_controls_fullscreen_enter_description = 2131886128;

  public static final int al_exo_controls_fullscreen_exit_description = 2131886129;

  public static final int al_exo_controls_hide = 2131886130;

  public static final int al_exo_controls_next_description = 2131886131;

  public static final int al_exo_controls_overflow_hide_description = 2131886132;

  public static final int al_exo_controls_overflow_show_description = 2131886133;

  public static final int al_exo_controls_pause_description = 2131886134;

  public static final int al_exo_controls_play_description = 2131886135;

  public static final int al_exo_controls_playback_speed = 2131886136;

  public static final int al_exo_controls_playback_speed_normal = 2131886137;

  public static final int al_exo_controls_previous_description = 2131886138;

  public static final int al_exo_controls_repeat_all_description = 2131886139;

  public static final int al_exo_controls_repeat_off_description = 2131886140;

  public static final int al_exo_controls_repeat_one_description = 2131886141;

  public static final int al_exo_controls_rewind_description = 2131886142;

  public static final int al_exo_controls_seek_bar_description = 2131886143;

  public static final int al_exo_controls_settings_description = 2131886144;

  public static final int al_exo_controls_show = 2131886145;

  public static final int al_exo_controls_shuffle_off_description = 2131886146;

  public static final int al_exo_controls_shuffle_on_description = 2131886147;

  public static final int al_exo_controls_stop_description = 2131886148;

  public static final int al_exo_controls_time_placeholder = 2131886149;

  public static final int al_exo_controls_vr_description = 2131886150;

  public static final int al_exo_download_completed = 2131886151;

  public static final int al_exo_download_description = 2131886152;

  public static final int al_exo_download_downloading = 2131886153;

  public static final int al_exo_download_failed = 2131886154;

  public static final int al_exo_download_notification_channel_name = 2131886155;

  public static final int al_exo_download_paused = 2131886156;

  public static final int al_exo_download_paused_for_network = 2131886157;

  public static final int al_exo_download_paused_for_wifi = 2131886158;

  public static final int al_exo_download_removing = 2131886159;

  public static final int al_exo_item_list = 2131886160;

  public static final int al_exo_track_bitrate = 2131886161;

  public static final int al_exo_track_mono = 2131886162;

  public static final int al_exo_track_resolution = 2131886163;

  public static final int al_exo_track_role_alternate = 2131886164;

  public static final int al_exo_track_role_closed_captions = 2131886165;

  public static final int al_exo_track_role_commentary = 2131886166;

  public static final int al_exo_track_role_supplementary = 2131886167;

  public static final int al_exo_track_selection_auto = 2131886168;

  public static final int al_exo_track_selection_none = 2131886169;

  public static final int al_exo_track_selection_title_audio = 2131886170;

  public static final int al_exo_track_selection_title_text = 2131886171;

  public static final int al_exo_track_selection_title_video = 2131886172;

  public static final int al_exo_track_stereo = 2131886173;

  public static final int al_exo_track_surround = 2131886174;

  public static final int al_exo_track_surround_5_point_1 = 2131886175;

  public static final int al_exo_track_surround_7_point_1 = 2131886176;

  public static final int al_exo_track_unknown = 2131886177;

  /**
   * Follows the al_exo_ run directly at 2131886178, after which 2131886179 is skipped before the
   * analytics block.
   */
  public static final int alert_dialog_ok = 2131886178;

  /**
   * Six analytics_settings_ constants run contiguously from 2131886180 to 2131886185.
   */
  public static final int analytics_settings_advertising = 2131886180;

  public static final int analytics_settings_contact_support = 2131886181;

  public static final int analytics_settings_contact_support_clickable = 2131886182;

  public static final int analytics_settings_save = 2131886183;

  public static final int analytics_settings_support = 2131886184;

  public static final int analytics_settings_title = 2131886185;

  public static final int androidx_startup = 2131886186;

  /**
   * androidx_startup, app_name and appbar_scrolling_view_behavior take 2131886186 to 2131886188.
   * app_name precedes appbar because '_' (95) is below 'b' (98).
   */
  public static final int app_name = 2131886187;

  public static final int appbar_scrolling_view_behavior = 2131886188;

  /**
   * A block of 33 constants sharing this prefix fills 2131886189 to 2131886221 without a gap (221
   * − 189 + 1 = 33).
   */
  public static final int applovin_agree_message = 2131886189;

  public static final int applovin_alt_privacy_policy_text = 2131886190;

  public static final int applovin_continue_button_text = 2131886191;

  public static final int applovin_creative_debugger_disabled_text = 2131886192;

  public static final int applovin_creative_debugger_no_ads_text = 2131886193;

  public static final int applovin_gdpr_advertising_partners_screen_message = 2131886194;

  public static final int applovin_gdpr_advertising_partners_screen_title = 2131886195;

  public static final int applovin_gdpr_analytics_partners_screen_message = 2131886196;

  public static final int applovin_gdpr_analytics_partners_screen_title = 2131886197;

  public static final int applovin_gdpr_are_you_sure_screen_message = 2131886198;

  public static final int applovin_gdpr_are_you_sure_screen_title = 2131886199;

  public static final int applovin_gdpr_back_button_text = 2131886200;

  public static final int applovin_gdpr_learn_more_screen_bullet_1 = 2131886201;

  public static final int applovin_gdpr_learn_more_screen_bullet_2 = 2131886202;

  public static final int applovin_gdpr_learn_more_screen_bullet_3 = 2131886203;

  public static final int applovin_gdpr_learn_more_screen_bullet_4 = 2131886204;

  public static final int applovin_gdpr_learn_more_screen_message_1 = 2131886205;

  public static final int applovin_gdpr_learn_more_screen_message_2 = 2131886206;

  public static final int applovin_gdpr_main_screen_analytics_purposes_switch_text = 2131886207;

  public static final int applovin_gdpr_main_screen_learn_more_button_text = 2131886208;

  public static final int applovin_gdpr_main_screen_message = 2131886209;

  public static final int applovin_gdpr_main_screen_personalized_advertising_purposes_switch_text = 2131886210;

  public static final int applovin_gdpr_main_screen_pp_and_tos_switch_text = 2131886211;

  public static final int applovin_gdpr_main_screen_privacy_policy_switch_text = 2131886212;

  public static final int applovin_gdpr_main_screen_title = 2131886213;

  public static final int applovin_gdpr_understand_and_continue_button_text = 2131886214;

  public static final int applovin_learn_more_screen_title = 2131886215;

  public static final int applovin_list_item_image_description = 2131886216;

  public static final int applovin_pp_and_tos_title = 2131886217;

  public static final int applovin_pp_title = 2131886218;

  public static final int applovin_privacy_policy_text = 2131886219;

  public static final int applovin_terms_of_service_text = 2131886220;

  public static final int applovin_terms_of_use_text = 2131886221;

  /**
   * 2131886222 is skipped, so this value is two above the end of the previous 33-value block.
   */
  public static final int beat_jam_app_name = 2131886223;

  /**
   * bottom_sheet_behavior precedes bottomsheet_action_expand_halfway because '_' (95) sorts below
   * 's' (115). Their values, 2131886224 and 2131886225, follow that order.
   */
  public static final int bottom_sheet_behavior = 2131886224;

  public static final int bottomsheet_action_expand_halfway = 2131886225;

  /**
   * 2131886226 is skipped, and the four ccpa_ constants then run from 2131886227 to 2131886230.
   */
  public static final int ccpa_analytics_settings = 2131886227;

  public static final int ccpa_description = 2131886228;

  public static final int ccpa_share_data = 2131886229;

  public static final int ccpa_title = 2131886230;

  /**
   * Three character_counter_ values, 2131886231 to 2131886233, are followed without a gap by
   * check_connection, chip_text and the clear-text icon description, up to 2131886236.
   */
  public static final int character_counter_content_description = 2131886231;

  public static final int character_counter_overflowed_content_description = 2131886232;

  public static final int character_counter_pattern = 2131886233;

  public static final int check_connection = 2131886234;

  public static final int chip_text = 2131886235;

  public static final int clear_text_end_icon_content_description = 2131886236;

  /**
   * 2131886237 is skipped, and then 23 contiguous constants run from 2131886238 to 2131886260.
   * This prefix has '_' right after "com", so the whole block sorts before the common_ names,
   * since '_' (95) is below 'm' (109).
   */
  public static final int com_facebook_device_auth_instructions = 2131886238;

  public static final int com_facebook_image_download_unknown_error = 2131886239;

  public static final int com_facebook_internet_permission_error_message = 2131886240;

  public static final int com_facebook_internet_permission_error_title = 2131886241;

  public static final int com_facebook_like_button_liked = 2131886242;

  public static final int com_facebook_like_button_not_liked = 2131886243;

  public static final int com_facebook_loading = 2131886244;

  public static final int com_facebook_loginview_cancel_action = 2131886245;

  public static final int com_facebook_loginview_log_in_button = 2131886246;

  public static final int com_facebook_loginview_log_in_button_continue = 2131886247;

  public static final int com_facebook_loginview_log_in_button_long = 2131886248;

  public static final int com_facebook_loginview_log_out_action = 2131886249;

  public static final int com_facebook_loginview_log_out_button = 2131886250;

  public static final int com_facebook_loginview_logged_in_as = 2131886251;

  public static final int com_facebook_loginview_logged_in_using_facebook = 2131886252;

  public static final int com_facebook_send_button_text = 2131886253;

  public static final int com_facebook_share_button_text = 2131886254;

  public static final int com_facebook_smart_device_instructions = 2131886255;

  public static final int com_facebook_smart_device_instructions_or = 2131886256;

  public static final int com_facebook_smart_login_confirmation_cancel = 2131886257;

  public static final int com_facebook_smart_login_confirmation_continue_as = 2131886258;

  public static final int com_facebook_smart_login_confirmation_title = 2131886259;

  public static final int com_facebook_tooltip_default = 2131886260;

  /**
   * Fifteen contiguous values, 2131886261 to 2131886275, belong to the names sharing this long
   * prefix.
   */
  public static final int common_google_play_services_enable_button = 2131886261;

  public static final int common_google_play_services_enable_text = 2131886262;

  public static final int common_google_play_services_enable_title = 2131886263;

  public static final int common_google_play_services_install_button = 2131886264;

  public static final int common_google_play_services_install_text = 2131886265;

  public static final int common_google_play_services_install_title = 2131886266;

  public static final int common_google_play_services_notification_channel_name = 2131886267;

  public static final int common_google_play_services_notification_ticker = 2131886268;

  public static final int common_google_play_services_unknown_issue = 2131886269;

  public static final int common_google_play_services_unsupported_text = 2131886270;

  public static final int common_google_play_services_update_button = 2131886271;

  public static final int common_google_play_services_update_text = 2131886272;

  public static final int common_google_play_services_update_title = 2131886273;

  public static final int common_google_play_services_updating_text = 2131886274;

  public static final int common_google_play_services_wear_update_text = 2131886275;

  /**
   * The remaining common_ names continue without a break at 2131886276 to 2131886280, sorted by
   * the word after "common_".
   */
  public static final int common_open_on_phone = 2131886276;

  public static final int common_pack_premium_label = 2131886277;

  public static final int common_pack_view_all = 2131886278;

  public static final int common_signin_button_text = 2131886279;

  public static final int common_signin_button_text_long = 2131886280;

  /**
   * Thirty-five composition_ constants fill 2131886281 to 2131886315 with no gap. The prefix
   * follows "common" because at the fourth letter 'p' (112) is above 'm' (109).
   */
  public static final int composition_academy_last_level_complete_description = 2131886281;

  public static final int composition_academy_last_level_complete_title = 2131886282;

  public static final int composition_academy_map_level_name = 2131886283;

  public static final int composition_dialog_clear_cancel = 2131886284;

  public static final int composition_dialog_clear_delete = 2131886285;

  public static final int composition_dialog_clear_description = 2131886286;

  public static final int composition_dialog_clear_title = 2131886287;

  public static final int composition_dialog_save_cancel = 2131886288;

  public static final int composition_dialog_save_save = 2131886289;

  public static final int composition_dialog_save_title = 2131886290;

  public static final int composition_edit_volume_fade_constant = 2131886291;

  public static final int composition_edit_volume_fade_in = 2131886292;

  public static final int composition_edit_volume_fade_out = 2131886293;

  public static final int composition_edit_volume_option_fade = 2131886294;

  public static final int composition_edit_volume_option_volume = 2131886295;

  public static final int composition_edit_volume_title = 2131886296;

  public static final int composition_edit_volume_volume_level = 2131886297;

  public static final int composition_first_tip = 2131886298;

  public static final int composition_first_tip_academy = 2131886299;

  public static final int composition_first_tip_first_level = 2131886300;

  public static final int composition_first_tip_not_filled_level = 2131886301;

  public static final int composition_loop_action_delete = 2131886302;

  public static final int composition_loop_action_duplicate = 2131886303;

  public static final int composition_loop_action_edit_volume = 2131886304;

  public static final int composition_loop_action_play = 2131886305;

  /**
   * The six composition_loop_ names from bass to vok take consecutive values 2131886306 to
   * 2131886311 in alphabetical order.
   */
  public static final int composition_loop_bass = 2131886306;

  public static final int composition_loop_beat = 2131886307;

  public static final int composition_loop_fx = 2131886308;

  public static final int composition_loop_guitar = 2131886309;

  public static final int composition_loop_synth = 2131886310;

  public static final int composition_loop_vok = 2131886311;

  public static final int composition_save_result_failure = 2131886312;

  public static final int composition_save_result_success = 2131886313;

  public static final int composition_start_academy = 2131886314;

  public static final int composition_track_duration_format = 2131886315;

  /**
   * This value, 2131886316, closes a contiguous stretch that began at 2131886281. The next three
   * values, 2131886317 to 2131886319, are skipped.
   */
  public static final int copy_toast_msg = 2131886316;

  /**
   * Five data_share_ constants run from 2131886320 to 2131886324.
   */
  public static final int data_share_access = 2131886320;

  public static final int data_share_change_any_time = 2131886321;

  public static final int data_share_confirm = 2131886322;

  public static final int data_share_description = 2131886323;

  public static final int data_share_title = 2131886324;

  /**
   * A second three-value gap, 2131886325 to 2131886327, comes before the four dialog_close_app_
   * constants at 2131886328 to 2131886331.
   */
  public static final int dialog_close_app_more = 2131886328;

  public static final int dialog_close_app_msg = 2131886329;

  public static final int dialog_close_app_no = 2131886330;

  public static final int dialog_close_app_yes = 2131886331;

  /**
   * 2131886332 is skipped, and the next four values, 2131886333 to 2131886336, are contiguous.
   */
  public static final int error_icon_content_description = 2131886333;

  public static final int exposed_dropdown_menu_content_description = 2131886334;

  public static final int fab_transformation_scrim_behavior = 2131886335;

  public static final int fab_transformation_sheet_behavior = 2131886336;

  /**
   * Five values, 2131886337 to 2131886341, are skipped, so fallback_menu_item_copy_link is six
   * above fab_transformation_sheet_behavior.
   */
  public static final int fallback_menu_item_copy_link = 2131886342;

  public static final int fallback_menu_item_open_in_browser = 2131886343;

  public static final int fallback_menu_item_share_link = 2131886344;

  public static final int fcm_fallback_notification_channel_label = 2131886345;

  /**
   * 2131886346 and 2131886347 are skipped, and the three font_family_ constants then run from
   * 2131886348 to 2131886350. They are plain ints with no tie to FontResources, whose values stop
   * at 2131296262, which is 589818 below the lowest value here, so no int here equals one of
   * those.
   */
  public static final int font_family_black = 2131886348;

  public static final int font_family_medium = 2131886349;

  public static final int font_family_regular = 2131886350;

  /**
   * 2131886351 is skipped, and eight gdpr_ constants fill 2131886352 to 2131886359.
   */
  public static final int gdpr_accept_button = 2131886352;

  public static final int gdpr_age_phrase_common = 2131886353;

  public static final int gdpr_age_phrase_with_age = 2131886354;

  public static final int gdpr_description = 2131886355;

  public static final int gdpr_privacy_policy = 2131886356;

  public static final int gdpr_terms = 2131886357;

  public static final int gdpr_terms_of_use = 2131886358;

  public static final int gdpr_title = 2131886359;

  /**
   * Six values, 2131886360 to 2131886365, are skipped before this one. After it comes a gap of 30
   * values, 2131886367 to 2131886396.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 2131886366;

  /**
   * icon_content_description through item_view_role_description take 2131886397 to 2131886400
   * without a gap.
   */
  public static final int icon_content_description = 2131886397;

  public static final int inapp_library_all_sku_key = 2131886398;

  public static final int inapp_library_sku_key = 2131886399;

  public static final int item_view_role_description = 2131886400;

  /**
   * 2131886401 and 2131886402 are skipped. Then 15 material_ constants run from 2131886403 to
   * 2131886417, and messenger_send_button_text follows at 2131886418.
   */
  public static final int material_clock_display_divider = 2131886403;

  public static final int material_clock_toggle_content_description = 2131886404;

  public static final int material_hour_selection = 2131886405;

  public static final int material_hour_suffix = 2131886406;

  public static final int material_minute_selection = 2131886407;

  public static final int material_minute_suffix = 2131886408;

  public static final int material_slider_range_end = 2131886409;

  public static final int material_slider_range_start = 2131886410;

  public static final int material_timepicker_am = 2131886411;

  public static final int material_timepicker_clock_mode_description = 2131886412;

  public static final int material_timepicker_hour = 2131886413;

  public static final int material_timepicker_minute = 2131886414;

  public static final int material_timepicker_pm = 2131886415;

  public static final int material_timepicker_select_time = 2131886416;

  public static final int material_timepicker_text_input_mode_description = 2131886417;

  public static final int messenger_send_button_text = 2131886418;

  /**
   * Thirty-five mtrl_ constants span 2131886419 to 2131886453 (453 − 419 + 1 = 35). "mtrl" sorts
   * after "messenger" because at the second letter 't' is above 'e'.
   */
  public static final int mtrl_badge_numberless_content_description = 2131886419;

  public static final int mtrl_chip_close_icon_content_description = 2131886420;

  public static final int mtrl_exceed_max_badge_number_content_description = 2131886421;

  public static final int mtrl_exceed_max_badge_number_suffix = 2131886422;

  public static final int mtrl_picker_a11y_next_month = 2131886423;

  public static final int mtrl_picker_a11y_prev_month = 2131886424;

  public static final int mtrl_picker_announce_current_selection = 2131886425;

  public static final int mtrl_picker_cancel = 2131886426;

  public static final int mtrl_picker_confirm = 2131886427;

  public static final int mtrl_picker_date_header_selected = 2131886428;

  public static final int mtrl_picker_date_header_title = 2131886429;

  public static final int mtrl_picker_date_header_unselected = 2131886430;

  public static final int mtrl_picker_day_of_week_column_header = 2131886431;

  public static final int mtrl_picker_invalid_format = 2131886432;

  public static final int mtrl_picker_invalid_format_example = 2131886433;

  public static final int mtrl_picker_invalid_format_use = 2131886434;

  public static final int mtrl_picker_invalid_range = 2131886435;

  public static final int mtrl_picker_navigate_to_year_description = 2131886436;

  public static final int mtrl_picker_out_of_range = 2131886437;

  public static final int mtrl_picker_range_header_only_end_selected = 2131886438;

  public static final int mtrl_picker_range_header_only_start_selected = 2131886439;

  public static final int mtrl_picker_range_header_selected = 2131886440;

  public static final int mtrl_picker_range_header_title = 2131886441;

  public static final int mtrl_picker_range_header_unselected = 2131886442;

  public static final int mtrl_picker_save = 2131886443;

  public static final int mtrl_picker_text_input_date_hint = 2131886444;

  public static final int mtrl_picker_text_input_date_range_end_hint = 2131886445;

  public static final int mtrl_picker_text_input_date_range_start_hint = 2131886446;

  public static final int mtrl_picker_text_input_day_abbr = 2131886447;

  public static final int mtrl_picker_text_input_month_abbr = 2131886448;

  public static final int mtrl_picker_text_input_year_abbr = 2131886449;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131886450;

  public static final int mtrl_picker_toggle_to_day_selection = 2131886451;

  public static final int mtrl_picker_toggle_to_text_input_mode = 2131886452;

  public static final int mtrl_picker_toggle_to_year_selection = 2131886453;

  /**
   * Thirteen multi_choice_ constants run from 2131886454 to 2131886466. "multi" follows "mtrl"
   * because 'u' is above 't'.
   */
  public static final int multi_choice_apps_page_title = 2131886454;

  public static final int multi_choice_genres_page_title = 2131886455;

  public static final int multi_choice_level_advanced = 2131886456;

  public static final int multi_choice_level_beginner = 2131886457;

  public static final int multi_choice_level_intermediate = 2131886458;

  public static final int multi_choice_level_page_title = 2131886459;

  public static final int multi_choice_packs_page_title = 2131886460;

  public static final int multi_choice_pages_action_button = 2131886461;

  public static final int multi_choice_personalizing_message = 2131886462;

  public static final int multi_choice_personalizing_percent = 2131886463;

  public static final int multi_choice_start_page_button = 2131886464;

  public static final int multi_choice_start_page_message = 2131886465;

  public static final int multi_choice_trial_guide_page_title = 2131886466;

  /**
   * Fifteen values, 2131886467 to 2131886481, are skipped before the no_connection_ block at
   * 2131886482 to 2131886484.
   */
  public static final int no_connection_close_text = 2131886482;

  public static final int no_connection_description = 2131886483;

  public static final int no_connection_title = 2131886484;

  public static final int no_internet_error = 2131886485;

  /**
   * 2131886486 is skipped, so this value is two above no_internet_error. "none" sorts after "no_"
   * because '_' (95) is below 'n' (110).
   */
  public static final int none_paired = 2131886487;

  /**
   * Seven offline_ constants run contiguously from 2131886488 to 2131886494.
   */
  public static final int offline_notification_text = 2131886488;

  public static final int offline_notification_title = 2131886489;

  public static final int offline_opt_in_confirm = 2131886490;

  public static final int offline_opt_in_confirmation = 2131886491;

  public static final int offline_opt_in_decline = 2131886492;

  public static final int offline_opt_in_message = 2131886493;

  public static final int offline_opt_in_title = 2131886494;

  /**
   * 2131886495 is skipped, and eleven onboarding_ constants follow from 2131886496 to 2131886506.
   * ASCII sorting places onboarding_offer_wall_title between onboarding_btn_3 and
   * onboarding_subtitle_1, away from the other title fields.
   */
  public static final int onboarding_btn_1 = 2131886496;

  public static final int onboarding_btn_2 = 2131886497;

  public static final int onboarding_btn_3 = 2131886498;

  public static final int onboarding_offer_wall_title = 2131886499;

  public static final int onboarding_offer_wall_visit_all = 2131886500;

  public static final int onboarding_subtitle_1 = 2131886501;

  public static final int onboarding_subtitle_2 = 2131886502;

  public static final int onboarding_subtitle_3 = 2131886503;

  public static final int onboarding_title_1 = 2131886504;

  public static final int onboarding_title_2 = 2131886505;

  public static final int onboarding_title_3 = 2131886506;

  /**
   * From pack_category_popular to path_password_strike_through the values are contiguous,
   * 2131886507 to 2131886514.
   */
  public static final int pack_category_popular = 2131886507;

  public static final int pack_category_recent = 2131886508;

  public static final int pack_category_recommended = 2131886509;

  public static final int password_toggle_content_description = 2131886510;

  public static final int path_password_eye = 2131886511;

  public static final int path_password_eye_mask_strike_through = 2131886512;

  public static final int path_password_eye_mask_visible = 2131886513;

  public static final int path_password_strike_through = 2131886514;

  /**
   * 2131886515 is skipped, and eleven pref_ constants then fill 2131886516 to 2131886526. They
   * group by the second word because key < sum < title in ASCII. pref_sum, having no suffix, comes
   * before the pref_sum_ names.
   */
  public static final int pref_key_inchannels = 2131886516;

  public static final int pref_key_outchannels = 2131886517;

  public static final int pref_key_srate = 2131886518;

  public static final int pref_sum = 2131886519;

  public static final int pref_sum_inchannels = 2131886520;

  public static final int pref_sum_outchannels = 2131886521;

  public static final int pref_sum_srate = 2131886522;

  public static final int pref_title = 2131886523;

  public static final int pref_title_inchannels = 2131886524;

  public static final int pref_title_outchannels = 2131886525;

  public static final int pref_title_srate = 2131886526;

  /**
   * Four values, 2131886527 to 2131886530, are skipped, and three rate_us_ constants follow at
   * 2131886531 to 2131886533.
   */
  public static final int rate_us_btn_rate = 2131886531;

  public static final int rate_us_description = 2131886532;

  public static final int rate_us_title = 2131886533;

  /**
   * Another four skipped values, 2131886534 to 2131886537, put this field at 2131886538.
   */
  public static final int retry = 2131886538;

  /**
   * These seven fields take consecutive values 2131886539 to 2131886545, each one above the
   * previous, in the order of their digit suffix.
   */
  public static final int s1 = 2131886539;

  public static final int s2 = 2131886540;

  public static final int s3 = 2131886541;

  public static final int s4 = 2131886542;

  public static final int s5 = 2131886543;

  public static final int s6 = 2131886544;

  public static final int s7 = 2131886545;

  /**
   * 2131886546 is skipped before this field. 2131886549 is skipped after select_device, before the
   * settings_ block.
   */
  public static final int search_menu_title = 2131886547;

  public static final int select_device = 2131886548;

  /**
   * Eight settings_ constants run from 2131886550 to 2131886557.
   */
  public static final int settings_app_name = 2131886550;

  public static final int settings_contact_us = 2131886551;

  public static final int settings_contact_us_subject = 2131886552;

  public static final int settings_privacy_policy = 2131886553;

  public static final int settings_privacy_settings = 2131886554;

  public static final int settings_share_ideas = 2131886555;

  public static final int settings_terms_of_use = 2131886556;

  public static final int settings_version_name = 2131886557;

  /**
   * Seventeen values, 2131886558 to 2131886574, are skipped before this field.
   */
  public static final int status_bar_notification_info_overflow = 2131886575;

  /**
   * The three support_ constants and the_options_of_settings take 2131886576 to 2131886579 without
   * a gap.
   */
  public static final int support_faq_label = 2131886576;

  public static final int support_item_contact_us = 2131886577;

  public static final int support_item_faq = 2131886578;

  public static final int the_options_of_settings = 2131886579;

  /**
   * Nine title_ constants fill 2131886580 to 2131886588. The no_ names come first, then paired,
   * then select, following ASCII order.
   */
  public static final int title_no_paired_devices = 2131886580;

  public static final int title_no_usb_devices_available = 2131886581;

  public static final int title_no_usb_midi_input_available = 2131886582;

  public static final int title_no_usb_midi_output_available = 2131886583;

  public static final int title_paired_devices = 2131886584;

  public static final int title_select_bluetooth_device = 2131886585;

  public static final int title_select_usb_midi_device = 2131886586;

  public static final int title_select_usb_midi_input = 2131886587;

  public static final int title_select_usb_midi_output = 2131886588;

  /**
   * This is the largest gap: 136 values, 2131886589 to 2131886724, are skipped, so this value is
   * 137 above title_select_usb_midi_output. Code that walks a numeric range across this point
   * meets numbers that no field in this class holds.
   */
  public static final int unknown_error = 2131886725;

  /**
   * Four unlock_pack_ constants run contiguously from 2131886726 to 2131886729.
   */
  public static final int unlock_pack_purchase_description = 2131886726;

  public static final int unlock_pack_purchase_title = 2131886727;

  public static final int unlock_pack_reward_description = 2131886728;

  public static final int unlock_pack_reward_title = 2131886729;

  /**
   * 2131886730 is skipped. The last three constants end the class at 2131886733, offset 653 from
   * the first field.
   */
  public static final int user_survey_name_better_details = 2131886731;

  public static final int user_survey_name_better_title = 2131886732;

  public static final int user_survey_share_ideas = 2131886733;
}
