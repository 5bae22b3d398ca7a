/*
 * Holds int identifiers for text entries, one public static final field per entry, which other
 * code uses to refer to an entry by number instead of by name. Every value has the same upper
 * half, 0x7f12, and differs only in the low 16 bits. Across the whole listing the values rise
 * strictly in the same order as the field names sorted by character code, so names starting with
 * an uppercase letter come first. The class has no methods and no mutable state: all fields but
 * one get their value at the declaration, while unknown_error is declared blank and set by the
 * static initializer at the end, which runs once when the class is first initialized. Because many
 * values are skipped between neighbours, no identifier can be computed from another by adding an
 * offset.
 */
package app.resources4;

/**
 * Declared final so it cannot be subclassed. It serves only as a namespace, so callers read the
 * fields as StringIds.name without creating an instance.
 */
public final class StringIds {
  /**
   * This name sorts first because uppercase 'T' (0x54) comes before every lowercase letter, so it
   * takes the lowest value, 0x7f120000. A new name starting with an uppercase letter has to go
   * ahead of the lowercase block for the ascending order to hold.
   */
  public static final int TextAppearance_Layers_Button_Text = 0x7f120000;

  /**
   * Each initializer here is a literal, which makes the field a constant variable under Java's
   * rules. Code elsewhere that reads abc_action_bar_home_description has the number 0x7f120001
   * copied into it when that code is built, so a changed value here reaches such code only after
   * it is rebuilt as well.
   */
  public static final int abc_action_bar_home_description = 0x7f120001;

  public static final int abc_action_bar_up_description = 0x7f120002;

  public static final int abc_action_menu_overflow_description = 0x7f120003;

  public static final int abc_action_mode_done = 0x7f120004;

  public static final int abc_activity_chooser_view_see_all = 0x7f120005;

  public static final int abc_activitychooserview_choose_application = 0x7f120006;

  public static final int abc_capital_off = 0x7f120007;

  public static final int abc_capital_on = 0x7f120008;

  public static final int abc_menu_alt_shortcut_label = 0x7f120009;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f12000a;

  public static final int abc_menu_delete_shortcut_label = 0x7f12000b;

  public static final int abc_menu_enter_shortcut_label = 0x7f12000c;

  public static final int abc_menu_function_shortcut_label = 0x7f12000d;

  public static final int abc_menu_meta_shortcut_label = 0x7f12000e;

  public static final int abc_menu_shift_shortcut_label = 0x7f12000f;

  public static final int abc_menu_space_shortcut_label = 0x7f120010;

  public static final int abc_menu_sym_shortcut_label = 0x7f120011;

  public static final int abc_prepend_shortcut_label = 0x7f120012;

  public static final int abc_search_hint = 0x7f120013;

  public static final int abc_searchview_description_clear = 0x7f120014;

  public static final int abc_searchview_description_query = 0x7f120015;

  public static final int abc_searchview_description_search = 0x7f120016;

  public static final int abc_searchview_description_submit = 0x7f120017;

  public static final int abc_searchview_description_voice = 0x7f120018;

  public static final int abc_shareactionprovider_share_with = 0x7f120019;

  public static final int abc_shareactionprovider_share_with_application = 0x7f12001a;

  public static final int abc_toolbar_collapse_description = 0x7f12001b;

  /**
   * abc_toolbar_collapse_description is 0x7f12001b and this field is 0x7f12002b, a jump of 0x10
   * (16). The fifteen values 0x7f12001c through 0x7f12002a belong to no field here, so stepping
   * from one identifier to the next by adding one is not valid.
   */
  public static final int ad_is_not_available = 0x7f12002b;

  /**
   * The 54 fields from here through al_exo_track_unknown take the consecutive values 0x7f12002c to
   * 0x7f120061 (0x61 - 0x2c + 1 = 54). Adding one reaches the next name only inside an unbroken
   * run like this one.
   */
  public static final int al_exo_controls_cc_disabled_description = 0x7f12002c;

  public static final int al_exo_controls_cc_enabled_description = 0x7f12002d;

  public static final int al_exo_controls_custom_playback_speed = 0x7f12002e;

  public static final int al_exo_controls_fastforward_description = 0x7f12002f;

  public static final int al_exo_controls_fullscreen_enter_description = 0x7f120030;

  public static final int al_exo_controls_fullscreen_exit_description = 0x7f120031;

  public static final int al_exo_controls_hide = 0x7f120032;

  public static final int al_exo_controls_next_description = 0x7f120033;

  public static final int al_exo_controls_overflow_hide_description = 0x7f120034;

  public static final int al_exo_controls_overflow_show_description = 0x7f120035;

  public static final int al_exo_controls_pause_description = 0x7f120036;

  public static final int al_exo_controls_play_description = 0x7f120037;

  public static final int al_exo_controls_playback_speed = 0x7f120038;

  public static final int al_exo_controls_playback_speed_normal = 0x7f120039;

  public static final int al_exo_controls_previous_description = 0x7f12003a;

  public static final int al_exo_controls_repeat_all_description = 0x7f12003b;

  public static final int al_exo_controls_repeat_off_description = 0x7f12003c;

  public static final int al_exo_controls_repeat_one_description = 0x7f12003d;

  public static final int al_exo_controls_rewind_description = 0x7f12003e;

  public static final int al_exo_controls_seek_bar_description = 0x7f12003f;

  public static final int al_exo_controls_settings_description = 0x7f120040;

  public static final int al_exo_controls_show = 0x7f120041;

  public static final int al_exo_controls_shuffle_off_description = 0x7f120042;

  public static final int al_exo_controls_shuffle_on_description = 0x7f120043;

  public static final int al_exo_controls_stop_description = 0x7f120044;

  public static final int al_exo_controls_time_placeholder = 0x7f120045;

  public static final int al_exo_controls_vr_description = 0x7f120046;

  public static final int al_exo_download_completed = 0x7f120047;

  public static final int al_exo_download_description = 0x7f120048;

  public static final int al_exo_download_downloading = 0x7f120049;

  public static final int al_exo_download_failed = 0x7f12004a;

  public static final int al_exo_download_notification_channel_name = 0x7f12004b;

  public static final int al_exo_download_paused = 0x7f12004c;

  public static final int al_exo_download_paused_for_network = 0x7f12004d;

  public static final int al_exo_download_paused_for_wifi = 0x7f12004e;

  public static final int al_exo_download_removing = 0x7f12004f;

  public static final int al_exo_item_list = 0x7f120050;

  public static final int al_exo_track_bitrate = 0x7f120051;

  public static final int al_exo_track_mono = 0x7f120052;

  public static final int al_exo_track_resolution = 0x7f120053;

  public static final int al_exo_track_role_alternate = 0x7f120054;

  public static final int al_exo_track_role_closed_captions = 0x7f120055;

  public static final int al_exo_track_role_commentary = 0x7f120056;

  public static final int al_exo_track_role_supplementary = 0x7f120057;

  public static final int al_exo_track_selection_auto = 0x7f120058;

  public static final int al_exo_track_selection_none = 0x7f120059;

  public static final int al_exo_track_selection_title_audio = 0x7f12005a;

  public static final int al_exo_track_selection_title_text = 0x7f12005b;

  public static final int al_exo_track_selection_title_video = 0x7f12005c;

  public static final int al_exo_track_stereo = 0x7f12005d;

  public static final int al_exo_track_surround = 0x7f12005e;

  public static final int al_exo_track_surround_5_point_1 = 0x7f12005f;

  public static final int al_exo_track_surround_7_point_1 = 0x7f120060;

  public static final int al_exo_track_unknown = 0x7f120061;

  /**
   * The next field is 0x7f120064, so 0x7f120063 is skipped. Likewise app_name (0x7f12006b) follows
   * analytics_settings_title (0x7f120069) with 0x7f12006a skipped.
   */
  public static final int alert_dialog_ok = 0x7f120062;

  public static final int analytics_settings_advertising = 0x7f120064;

  public static final int analytics_settings_contact_support = 0x7f120065;

  public static final int analytics_settings_contact_support_clickable = 0x7f120066;

  public static final int analytics_settings_save = 0x7f120067;

  public static final int analytics_settings_support = 0x7f120068;

  public static final int analytics_settings_title = 0x7f120069;

  public static final int app_name = 0x7f12006b;

  public static final int appbar_scrolling_view_behavior = 0x7f12006c;

  /**
   * The applovin_ fields run without a gap from 0x7f12006d to 0x7f12008d, which is 33 fields.
   */
  public static final int applovin_agree_message = 0x7f12006d;

  public static final int applovin_alt_privacy_policy_text = 0x7f12006e;

  public static final int applovin_continue_button_text = 0x7f12006f;

  public static final int applovin_creative_debugger_disabled_text = 0x7f120070;

  public static final int applovin_creative_debugger_no_ads_text = 0x7f120071;

  public static final int applovin_gdpr_advertising_partners_screen_message = 0x7f120072;

  public static final int applovin_gdpr_advertising_partners_screen_title = 0x7f120073;

  public static final int applovin_gdpr_analytics_partners_screen_message = 0x7f120074;

  public static final int applovin_gdpr_analytics_partners_screen_title = 0x7f120075;

  public static final int applovin_gdpr_are_you_sure_screen_message = 0x7f120076;

  public static final int applovin_gdpr_are_you_sure_screen_title = 0x7f120077;

  public static final int applovin_gdpr_back_button_text = 0x7f120078;

  /**
   * The digit suffixes sort by character, not by number, so bullet_1 to bullet_4 land in numeric
   * order at 0x7f120079 to 0x7f12007c. A bullet_10 would sort between bullet_1 and bullet_2 and
   * push the later values up by one.
   */
  public static final int applovin_gdpr_learn_more_screen_bullet_1 = 0x7f120079;

  public static final int applovin_gdpr_learn_more_screen_bullet_2 = 0x7f12007a;

  public static final int applovin_gdpr_learn_more_screen_bullet_3 = 0x7f12007b;

  public static final int applovin_gdpr_learn_more_screen_bullet_4 = 0x7f12007c;

  public static final int applovin_gdpr_learn_more_screen_message_1 = 0x7f12007d;

  public static final int applovin_gdpr_learn_more_screen_message_2 = 0x7f12007e;

  public static final int applovin_gdpr_main_screen_analytics_purposes_switch_text = 0x7f12007f;

  public static final int applovin_gdpr_main_screen_learn_more_button_text = 0x7f120080;

  public static final int applovin_gdpr_main_screen_message = 0x7f120081;

  public static final int applovin_gdpr_main_screen_personalized_advertising_purposes_switch_text = 0x7f120082;

  public static final int applovin_gdpr_main_screen_pp_and_tos_switch_text = 0x7f120083;

  public static final int applovin_gdpr_main_screen_privacy_policy_switch_text = 0x7f120084;

  public static final int applovin_gdpr_main_screen_title = 0x7f120085;

  public static final int applovin_gdpr_understand_and_continue_button_text = 0x7f120086;

  public static final int applovin_learn_more_screen_title = 0x7f120087;

  public static final int applovin_list_item_image_description = 0x7f120088;

  public static final int applovin_pp_and_tos_title = 0x7f120089;

  public static final int applovin_pp_title = 0x7f12008a;

  public static final int applovin_privacy_policy_text = 0x7f12008b;

  public static final int applovin_terms_of_service_text = 0x7f12008c;

  public static final int applovin_terms_of_use_text = 0x7f12008d;

  /**
   * This field is 0x7f12008f and the field before it ends at 0x7f12008d, so 0x7f12008e is
   * unassigned.
   */
  public static final int beat_jam_app_name = 0x7f12008f;

  /**
   * bottom_sheet_behavior precedes bottomsheet_action_expand_halfway because '_' (0x5F) sorts
   * below 's' (0x73). That is why the two get 0x7f120090 and 0x7f120091 in that order.
   */
  public static final int bottom_sheet_behavior = 0x7f120090;

  public static final int bottomsheet_action_expand_halfway = 0x7f120091;

  /**
   * 0x7f120092 is skipped before this field.
   */
  public static final int ccpa_analytics_settings = 0x7f120093;

  public static final int ccpa_description = 0x7f120094;

  public static final int ccpa_share_data = 0x7f120095;

  public static final int ccpa_title = 0x7f120096;

  public static final int character_counter_content_description = 0x7f120097;

  public static final int character_counter_overflowed_content_description = 0x7f120098;

  public static final int character_counter_pattern = 0x7f120099;

  public static final int check_connection = 0x7f12009a;

  public static final int chip_text = 0x7f12009b;

  public static final int clear_text_end_icon_content_description = 0x7f12009c;

  /**
   * The com_ block sorts ahead of the common_ block because "com_" and "comm" differ at the fourth
   * character, and '_' (0x5F) is below 'm' (0x6D). The value 0x7f12009d, between
   * clear_text_end_icon_content_description and this field, is unassigned.
   */
  public static final int com_facebook_device_auth_instructions = 0x7f12009e;

  public static final int com_facebook_image_download_unknown_error = 0x7f12009f;

  public static final int com_facebook_internet_permission_error_message = 0x7f1200a0;

  public static final int com_facebook_internet_permission_error_title = 0x7f1200a1;

  public static final int com_facebook_like_button_liked = 0x7f1200a2;

  public static final int com_facebook_like_button_not_liked = 0x7f1200a3;

  public static final int com_facebook_loading = 0x7f1200a4;

  public static final int com_facebook_loginview_cancel_action = 0x7f1200a5;

  public static final int com_facebook_loginview_log_in_button = 0x7f1200a6;

  public static final int com_facebook_loginview_log_in_button_continue = 0x7f1200a7;

  public static final int com_facebook_loginview_log_in_button_long = 0x7f1200a8;

  public static final int com_facebook_loginview_log_out_action = 0x7f1200a9;

  public static final int com_facebook_loginview_log_out_button = 0x7f1200aa;

  public static final int com_facebook_loginview_logged_in_as = 0x7f1200ab;

  public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f1200ac;

  public static final int com_facebook_send_button_text = 0x7f1200ad;

  public static final int com_facebook_share_button_text = 0x7f1200ae;

  public static final int com_facebook_smart_device_instructions = 0x7f1200af;

  public static final int com_facebook_smart_device_instructions_or = 0x7f1200b0;

  public static final int com_facebook_smart_login_confirmation_cancel = 0x7f1200b1;

  public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f1200b2;

  public static final int com_facebook_smart_login_confirmation_title = 0x7f1200b3;

  public static final int com_facebook_tooltip_default = 0x7f1200b4;

  public static final int common_google_play_services_enable_button = 0x7f1200b5;

  public static final int common_google_play_services_enable_text = 0x7f1200b6;

  public static final int common_google_play_services_enable_title = 0x7f1200b7;

  public static final int common_google_play_services_install_button = 0x7f1200b8;

  public static final int common_google_play_services_install_text = 0x7f1200b9;

  public static final int common_google_play_services_install_title = 0x7f1200ba;

  public static final int common_google_play_services_notification_channel_name = 0x7f1200bb;

  public static final int common_google_play_services_notification_ticker = 0x7f1200bc;

  public static final int common_google_play_services_unknown_issue = 0x7f1200bd;

  public static final int common_google_play_services_unsupported_text = 0x7f1200be;

  public static final int common_google_play_services_update_button = 0x7f1200bf;

  public static final int common_google_play_services_update_text = 0x7f1200c0;

  public static final int common_google_play_services_update_title = 0x7f1200c1;

  public static final int common_google_play_services_updating_text = 0x7f1200c2;

  public static final int common_google_play_services_wear_update_text = 0x7f1200c3;

  public static final int common_open_on_phone = 0x7f1200c4;

  public static final int common_pack_premium_label = 0x7f1200c5;

  public static final int common_pack_view_all = 0x7f1200c6;

  public static final int common_signin_button_text = 0x7f1200c7;

  public static final int common_signin_button_text_long = 0x7f1200c8;

  /**
   * Following 0x7f1200c8, this field at 0x7f1200ec leaves the 35 values 0x7f1200c9 through
   * 0x7f1200eb unassigned (0xeb - 0xc9 + 1 = 0x23).
   */
  public static final int copy_toast_msg = 0x7f1200ec;

  public static final int data_share_access = 0x7f1200f0;

  public static final int data_share_change_any_time = 0x7f1200f1;

  public static final int data_share_confirm = 0x7f1200f2;

  public static final int data_share_description = 0x7f1200f3;

  public static final int data_share_title = 0x7f1200f4;

  /**
   * 0x7f1200f5 through 0x7f1200f7 are skipped before this field, and 0x7f1200fc is skipped after
   * dialog_close_app_yes.
   */
  public static final int dialog_close_app_more = 0x7f1200f8;

  public static final int dialog_close_app_msg = 0x7f1200f9;

  public static final int dialog_close_app_no = 0x7f1200fa;

  public static final int dialog_close_app_yes = 0x7f1200fb;

  public static final int error_icon_content_description = 0x7f1200fd;

  public static final int exposed_dropdown_menu_content_description = 0x7f1200fe;

  public static final int fab_transformation_scrim_behavior = 0x7f1200ff;

  public static final int fab_transformation_sheet_behavior = 0x7f120100;

  /**
   * The previous field ends at 0x7f120100, so the five values 0x7f120101 to 0x7f120105 are
   * unassigned.
   */
  public static final int fallback_menu_item_copy_link = 0x7f120106;

  public static final int fallback_menu_item_open_in_browser = 0x7f120107;

  public static final int fallback_menu_item_share_link = 0x7f120108;

  public static final int fcm_fallback_notification_channel_label = 0x7f120109;

  /**
   * 0x7f12010a and 0x7f12010b are skipped here, and 0x7f12010f is skipped before
   * gdpr_accept_button.
   */
  public static final int font_family_black = 0x7f12010c;

  public static final int font_family_medium = 0x7f12010d;

  public static final int font_family_regular = 0x7f12010e;

  public static final int gdpr_accept_button = 0x7f120110;

  public static final int gdpr_age_phrase_common = 0x7f120111;

  public static final int gdpr_age_phrase_with_age = 0x7f120112;

  public static final int gdpr_description = 0x7f120113;

  public static final int gdpr_privacy_policy = 0x7f120114;

  public static final int gdpr_terms = 0x7f120115;

  public static final int gdpr_terms_of_use = 0x7f120116;

  public static final int gdpr_title = 0x7f120117;

  /**
   * This field follows gdpr_title at 0x7f120117, leaving the six values 0x7f120118 to 0x7f12011d
   * unassigned.
   */
  public static final int hide_bottom_view_on_scroll_behavior = 0x7f12011e;

  /**
   * After 0x7f12011e, this field at 0x7f12013d leaves the 30 values 0x7f12011f to 0x7f12013c
   * unassigned.
   */
  public static final int icon_content_description = 0x7f12013d;

  /**
   * inapp_library_all_sku_key precedes inapp_library_sku_key because "all" sorts before "sku" at
   * the first differing position.
   */
  public static final int inapp_library_all_sku_key = 0x7f12013e;

  public static final int inapp_library_sku_key = 0x7f12013f;

  public static final int item_view_role_description = 0x7f120140;

  /**
   * 0x7f120141 and 0x7f120142 are skipped between item_view_role_description and this field.
   */
  public static final int material_clock_display_divider = 0x7f120143;

  public static final int material_clock_toggle_content_description = 0x7f120144;

  public static final int material_hour_selection = 0x7f120145;

  public static final int material_hour_suffix = 0x7f120146;

  public static final int material_minute_selection = 0x7f120147;

  public static final int material_minute_suffix = 0x7f120148;

  public static final int material_slider_range_end = 0x7f120149;

  public static final int material_slider_range_start = 0x7f12014a;

  public static final int material_timepicker_am = 0x7f12014b;

  public static final int material_timepicker_clock_mode_description = 0x7f12014c;

  public static final int material_timepicker_hour = 0x7f12014d;

  public static final int material_timepicker_minute = 0x7f12014e;

  public static final int material_timepicker_pm = 0x7f12014f;

  public static final int material_timepicker_select_time = 0x7f120150;

  public static final int material_timepicker_text_input_mode_description = 0x7f120151;

  public static final int messenger_send_button_text = 0x7f120152;

  public static final int mtrl_badge_numberless_content_description = 0x7f120153;

  public static final int mtrl_chip_close_icon_content_description = 0x7f120154;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f120155;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f120156;

  /**
   * a11y sorts before announce because '1' (0x31) is below 'n' (0x6E), so the two a11y fields take
   * 0x7f120157 and 0x7f120158 ahead of 0x7f120159.
   */
  public static final int mtrl_picker_a11y_next_month = 0x7f120157;

  public static final int mtrl_picker_a11y_prev_month = 0x7f120158;

  public static final int mtrl_picker_announce_current_selection = 0x7f120159;

  public static final int mtrl_picker_cancel = 0x7f12015a;

  public static final int mtrl_picker_confirm = 0x7f12015b;

  public static final int mtrl_picker_date_header_selected = 0x7f12015c;

  public static final int mtrl_picker_date_header_title = 0x7f12015d;

  public static final int mtrl_picker_date_header_unselected = 0x7f12015e;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f12015f;

  public static final int mtrl_picker_invalid_format = 0x7f120160;

  public static final int mtrl_picker_invalid_format_example = 0x7f120161;

  public static final int mtrl_picker_invalid_format_use = 0x7f120162;

  public static final int mtrl_picker_invalid_range = 0x7f120163;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f120164;

  public static final int mtrl_picker_out_of_range = 0x7f120165;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f120166;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f120167;

  public static final int mtrl_picker_range_header_selected = 0x7f120168;

  public static final int mtrl_picker_range_header_title = 0x7f120169;

  public static final int mtrl_picker_range_header_unselected = 0x7f12016a;

  public static final int mtrl_picker_save = 0x7f12016b;

  public static final int mtrl_picker_text_input_date_hint = 0x7f12016c;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f12016d;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f12016e;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f12016f;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f120170;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f120171;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f120172;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f120173;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f120174;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f120175;

  /**
   * The previous field is 0x7f120175, so the 28 values 0x7f120176 to 0x7f120191 are unassigned
   * before this one.
   */
  public static final int no_connection_close_text = 0x7f120192;

  public static final int no_connection_description = 0x7f120193;

  public static final int no_connection_title = 0x7f120194;

  public static final int no_internet_error = 0x7f120195;

  /**
   * After no_internet_error at 0x7f120195, the 21 values 0x7f120196 to 0x7f1201aa are unassigned
   * before this field.
   */
  public static final int pack_category_popular = 0x7f1201ab;

  public static final int pack_category_recent = 0x7f1201ac;

  public static final int pack_category_recommended = 0x7f1201ad;

  public static final int password_toggle_content_description = 0x7f1201ae;

  /**
   * path_ sorts after password_ because "pas" is below "pat". Within path_, "eye" sorts before
   * "strike", which fixes the order 0x7f1201af to 0x7f1201b2.
   */
  public static final int path_password_eye = 0x7f1201af;

  public static final int path_password_eye_mask_strike_through = 0x7f1201b0;

  public static final int path_password_eye_mask_visible = 0x7f1201b1;

  public static final int path_password_strike_through = 0x7f1201b2;

  /**
   * This field is 0x7f1201c3 and the previous one 0x7f1201b2, a jump of 0x11, so 16 values are
   * skipped.
   */
  public static final int rate_us_btn_rate = 0x7f1201c3;

  public static final int rate_us_description = 0x7f1201c4;

  public static final int rate_us_title = 0x7f1201c5;

  /**
   * Short runs are skipped around here: 0x7f1201c6 to 0x7f1201c9 before retry, 0x7f1201cb to
   * 0x7f1201d2 before search_menu_title, and 0x7f1201d4 to 0x7f1201ee before the next field.
   */
  public static final int retry = 0x7f1201ca;

  public static final int search_menu_title = 0x7f1201d3;

  public static final int status_bar_notification_info_overflow = 0x7f1201ef;

  public static final int the_options_of_settings = 0x7f1201f3;

  /**
   * This field has no initializer, so unlike the others it is not a constant variable. Other code
   * reads it from this class at run time, which causes StringIds to be initialized first, and it
   * cannot appear as a case label in a switch. Java requires exactly one assignment, which the
   * static block provides.
   */
  public static final int unknown_error;

  /**
   * At 0x7f120286, this field comes right after unknown_error's 0x7f120285, while
   * the_options_of_settings is 0x7f1201f3. The 145 unassigned values 0x7f1201f4 to 0x7f120284
   * therefore lie before unknown_error, not after it.
   */
  public static final int unlock_pack_purchase_description = 0x7f120286;

  public static final int unlock_pack_purchase_title = 0x7f120287;

  public static final int unlock_pack_reward_description = 0x7f120288;

  public static final int unlock_pack_reward_title = 0x7f120289;

  /**
   * 0x7f12028a is skipped before this field. user_survey_share_ideas, at 0x7f12028d, holds the
   * largest value in the class.
   */
  public static final int user_survey_name_better_details = 0x7f12028b;

  public static final int user_survey_name_better_title = 0x7f12028c;

  public static final int user_survey_share_ideas = 0x7f12028d;

  static {
    // This is the only assignment to unknown_error and runs once during class initialization. The
    // value 0x7f120285 keeps the ascending order, because it falls between the_options_of_settings
    // (0x7f1201f3) and unlock_pack_purchase_description (0x7f120286). If the value were instead
    // written as a literal on the declaration, the field would become a constant variable like the
    // rest and be copied into the code that reads it.
    unknown_error = 0x7f120285;
  }
}
