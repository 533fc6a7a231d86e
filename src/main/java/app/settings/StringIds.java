/*
 * Holds integer identifiers for the app's string resources as public static final int constants,
 * with no methods or state. A caller passes one of these numbers to Context.getString, as
 * ThemeColors does for default_theme, defaultPrimary and defaultPrimaryDark, and Android resolves
 * it against the app's resource table. The fields are constant variables, so Java inlines their
 * values into every class that reads them, and those classes must be rebuilt before a changed
 * value takes effect there.
 */
package app.settings;

/**
 * String resource identifiers.
 */
public final class StringIds {

    /**
     * Each value must equal the identifier the resource table gives the string of the same name.
     * If it drifts, getString returns some other string or, when nothing has that identifier,
     * throws Resources.NotFoundException. Through most of the class, values rise with the
     * alphabetical order of the names, but with gaps, so neighbouring fields need not differ by
     * one.
     */
    public static final int abc_action_bar_home_description = 2131820547;

    public static final int abc_action_bar_up_description = 2131820548;

    public static final int abc_action_menu_overflow_description = 2131820549;

    public static final int abc_action_mode_done = 2131820550;

    public static final int abc_activity_chooser_view_see_all = 2131820551;

    public static final int abc_activitychooserview_choose_application = 2131820552;

    public static final int abc_capital_off = 2131820553;

    public static final int abc_capital_on = 2131820554;

    public static final int abc_menu_alt_shortcut_label = 2131820555;

    public static final int abc_menu_ctrl_shortcut_label = 2131820556;

    public static final int abc_menu_delete_shortcut_label = 2131820557;

    public static final int abc_menu_enter_shortcut_label = 2131820558;

    public static final int abc_menu_function_shortcut_label = 2131820559;

    public static final int abc_menu_meta_shortcut_label = 2131820560;

    public static final int abc_menu_shift_shortcut_label = 2131820561;

    public static final int abc_menu_space_shortcut_label = 2131820562;

    public static final int abc_menu_sym_shortcut_label = 2131820563;

    public static final int abc_prepend_shortcut_label = 2131820564;

    public static final int abc_search_hint = 2131820565;

    public static final int abc_searchview_description_clear = 2131820566;

    public static final int abc_searchview_description_query = 2131820567;

    public static final int abc_searchview_description_search = 2131820568;

    public static final int abc_searchview_description_submit = 2131820569;

    public static final int abc_searchview_description_voice = 2131820570;

    public static final int abc_shareactionprovider_share_with = 2131820571;

    public static final int abc_shareactionprovider_share_with_application = 2131820572;

    public static final int abc_toolbar_collapse_description = 2131820573;

    /**
     * Numbers between the previous value and this one belong to no constant in this class, yet
     * they may still be taken in the resource table. A new constant should take its number from
     * there, not from a gap here.
     */
    public static final int ad_disclaimer = 2131820580;

    public static final int app_font_default = 2131820593;

    public static final int app_name = 2131820594;

    public static final int appbar_scrolling_view_behavior = 2131820597;

    public static final int bottom_sheet_behavior = 2131820624;

    public static final int bottomsheet_action_expand_halfway = 2131820625;

    public static final int character_counter_content_description = 2131820636;

    public static final int character_counter_overflowed_content_description = 2131820637;

    public static final int character_counter_pattern = 2131820638;

    public static final int chip_text = 2131820639;

    public static final int clear_text_end_icon_content_description = 2131820640;

    /**
     * The values in this run of common_ names step by exactly one. Lookup goes by number, so
     * renaming a field changes only Java code, never the resource it points to.
     */
    public static final int common_google_play_services_enable_button = 2131820644;

    public static final int common_google_play_services_enable_text = 2131820645;

    public static final int common_google_play_services_enable_title = 2131820646;

    public static final int common_google_play_services_install_button = 2131820647;

    public static final int common_google_play_services_install_text = 2131820648;

    public static final int common_google_play_services_install_title = 2131820649;

    public static final int common_google_play_services_notification_channel_name = 2131820650;

    public static final int common_google_play_services_notification_ticker = 2131820651;

    public static final int common_google_play_services_unknown_issue = 2131820652;

    public static final int common_google_play_services_unsupported_text = 2131820653;

    public static final int common_google_play_services_update_button = 2131820654;

    public static final int common_google_play_services_update_text = 2131820655;

    public static final int common_google_play_services_update_title = 2131820656;

    public static final int common_google_play_services_updating_text = 2131820657;

    public static final int common_google_play_services_wear_update_text = 2131820658;

    public static final int common_open_on_phone = 2131820659;

    public static final int common_signin_button_text = 2131820660;

    public static final int common_signin_button_text_long = 2131820661;

    public static final int connecting_to_play_store = 2131820663;

    public static final int date_converter_home = 2131820679;

    public static final int dbname = 2131820687;

    /**
     * ThemeColors.primaryColorFor passes this string's text to Color.parseColor whenever a theme
     * id matches none of its cases. The text must therefore be a colour that parseColor accepts,
     * such as a #RRGGBB value, or that call throws IllegalArgumentException.
     */
    public static final int defaultPrimary = 2131820688;

    /**
     * This string plays the same role for primaryDarkColorFor. Its text is parsed as a colour for
     * unmatched theme ids, so it too must be something Color.parseColor accepts.
     */
    public static final int defaultPrimaryDark = 2131820689;

    public static final int default_app_code = 2131820690;

    /**
     * ThemeColors.resolveThemeId reads this string and maps it through themeStyleFromName. That
     * method recognises four names regardless of case and turns any other text into the red style,
     * so a typo in the resource yields red, not an error.
     */
    public static final int default_theme = 2131820694;

    public static final int endDayEng = 2131820719;

    public static final int error_icon_content_description = 2131820723;

    public static final int exposed_dropdown_menu_content_description = 2131820724;

    public static final int fab_transformation_scrim_behavior = 2131820726;

    public static final int fab_transformation_sheet_behavior = 2131820727;

    public static final int fcm_fallback_notification_channel_label = 2131820737;

    public static final int ga_track_id = 2131820748;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820756;

    public static final int icon_content_description = 2131820771;

    public static final int item_view_role_description = 2131820785;

    /**
     * These key_ fields hold resource identifiers, not the text itself. Code that needs the string
     * must still resolve it through a Context, and the int and the text are never interchangeable.
     */
    public static final int key_back_token = 2131820802;

    public static final int key_pref_panjika = 2131820806;

    public static final int key_pref_panjika_warn = 2131820807;

    public static final int key_pref_shakabda = 2131820808;

    public static final int key_showing_hijri = 2131820810;

    public static final int key_skip_home = 2131820811;

    public static final int key_terms_agree = 2131820814;

    public static final int kold = 2131820816;

    public static final int material_clock_display_divider = 2131820832;

    public static final int material_clock_toggle_content_description = 2131820833;

    public static final int material_hour_selection = 2131820834;

    public static final int material_hour_suffix = 2131820835;

    public static final int material_minute_selection = 2131820836;

    public static final int material_minute_suffix = 2131820837;

    public static final int material_slider_range_end = 2131820838;

    public static final int material_slider_range_start = 2131820839;

    public static final int material_timepicker_am = 2131820840;

    public static final int material_timepicker_clock_mode_description = 2131820841;

    public static final int material_timepicker_hour = 2131820842;

    public static final int material_timepicker_minute = 2131820843;

    public static final int material_timepicker_pm = 2131820844;

    public static final int material_timepicker_select_time = 2131820845;

    public static final int material_timepicker_text_input_mode_description = 2131820846;

    /**
     * From mtrl_badge_numberless_content_description through mtrl_picker_toggle_to_year_selection
     * the values rise in unbroken steps of one. Compare ids through these names, since only the
     * names show which number refers to which resource.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820860;

    public static final int mtrl_chip_close_icon_content_description = 2131820861;

    public static final int mtrl_exceed_max_badge_number_content_description = 2131820862;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131820863;

    public static final int mtrl_picker_a11y_next_month = 2131820864;

    public static final int mtrl_picker_a11y_prev_month = 2131820865;

    public static final int mtrl_picker_announce_current_selection = 2131820866;

    public static final int mtrl_picker_cancel = 2131820867;

    public static final int mtrl_picker_confirm = 2131820868;

    public static final int mtrl_picker_date_header_selected = 2131820869;

    public static final int mtrl_picker_date_header_title = 2131820870;

    public static final int mtrl_picker_date_header_unselected = 2131820871;

    public static final int mtrl_picker_day_of_week_column_header = 2131820872;

    public static final int mtrl_picker_invalid_format = 2131820873;

    public static final int mtrl_picker_invalid_format_example = 2131820874;

    public static final int mtrl_picker_invalid_format_use = 2131820875;

    public static final int mtrl_picker_invalid_range = 2131820876;

    public static final int mtrl_picker_navigate_to_year_description = 2131820877;

    public static final int mtrl_picker_out_of_range = 2131820878;

    public static final int mtrl_picker_range_header_only_end_selected = 2131820879;

    public static final int mtrl_picker_range_header_only_start_selected = 2131820880;

    public static final int mtrl_picker_range_header_selected = 2131820881;

    public static final int mtrl_picker_range_header_title = 2131820882;

    public static final int mtrl_picker_range_header_unselected = 2131820883;

    public static final int mtrl_picker_save = 2131820884;

    public static final int mtrl_picker_text_input_date_hint = 2131820885;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820886;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820887;

    public static final int mtrl_picker_text_input_day_abbr = 2131820888;

    public static final int mtrl_picker_text_input_month_abbr = 2131820889;

    public static final int mtrl_picker_text_input_year_abbr = 2131820890;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820891;

    public static final int mtrl_picker_toggle_to_day_selection = 2131820892;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820893;

    public static final int mtrl_picker_toggle_to_year_selection = 2131820894;

    public static final int panji_space_drik = 2131820935;

    public static final int panji_space_surya = 2131820936;

    public static final int password_toggle_content_description = 2131820938;

    public static final int path_password_eye = 2131820939;

    public static final int path_password_eye_mask_strike_through = 2131820940;

    public static final int path_password_eye_mask_visible = 2131820941;

    public static final int path_password_strike_through = 2131820942;

    /**
     * pref_app_font_key and pref_key_font are separate constants with different values. Despite
     * their overlapping names, they point to two different resources.
     */
    public static final int pref_app_font_key = 2131820953;

    public static final int pref_dark_thm = 2131820956;

    public static final int pref_dark_thm_title = 2131820957;

    public static final int pref_header_firstpage = 2131820960;

    public static final int pref_home_engcal_eng_key = 2131820964;

    public static final int pref_home_engcal_eng_title = 2131820965;

    public static final int pref_home_engcal_key = 2131820966;

    public static final int pref_home_engcal_title = 2131820967;

    public static final int pref_key_font = 2131820970;

    public static final int pref_key_grid_text_size = 2131820971;

    public static final int pref_noti_sound_key = 2131820977;

    public static final int pref_noti_sound_title = 2131820978;

    public static final int pref_noti_tithi_key = 2131820979;

    public static final int pref_sec_for_sat = 2131820980;

    public static final int pref_show_sec_for_sat = 2131820981;

    public static final int pref_text_color_key = 2131820982;

    public static final int pref_text_size_key = 2131820983;

    public static final int pref_use_modern_cal = 2131820987;

    public static final int search_menu_title = 2131821025;

    public static final int startDayEng = 2131821038;

    public static final int startYear = 2131821039;

    public static final int startYearEng = 2131821040;

    public static final int static_specials = 2131821042;

    public static final int status_bar_notification_info_overflow = 2131821043;

    public static final int tamosik = 2131821051;

    public static final int text_black = 2131821055;

    public static final int text_blue = 2131821056;

    public static final int text_large = 2131821058;

    public static final int text_medium = 2131821059;

    public static final int text_small = 2131821060;

    public static final int transition_day_num = 2131821096;

    public static final int user_prop_frequent = 2131821104;

    /**
     * This is the largest value in the class. The three fields after it break the ascending order
     * the rest of the file keeps.
     */
    public static final int y_shakabda = 2131821128;

    public static final int y_vaskarabda = 2131821129;
    /**
     * These three hold the smallest values in the class but sit after all the others. Their source
     * order also differs from their value order, so check by value, not by position, when looking
     * for duplicates.
     */
    public static final int KEY_LATEST_APP_VERSION = 2131820544;
    public static final int KEY_LATEST_APP_VERSION_UPD_MSG = 2131820546;
    /**
     * FORCE_UPD lies between the other two: one above KEY_LATEST_APP_VERSION and one below
     * KEY_LATEST_APP_VERSION_UPD_MSG.
     */
    public static final int KEY_LATEST_APP_VERSION_FORCE_UPD = 2131820545;
}
