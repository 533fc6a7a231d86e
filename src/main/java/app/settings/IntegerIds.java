/*
 * Holds int resource identifiers as named constants, so code such as AppPreferences can look up
 * integer resources through getResources().getInteger without literal numbers. Each value is only
 * an identifier: the integer it names lives in the app's resources, and an identifier with no
 * matching resource makes the lookup throw.
 */
package app.settings;

public final class IntegerIds {

	public static final int abc_config_activityDefaultDur = 0x7f0a0000;

	public static final int abc_config_activityShortDur = 0x7f0a0001;

	public static final int app_bar_elevation_anim_duration = 0x7f0a0002;

	public static final int bottom_sheet_slide_duration = 0x7f0a0004;

	public static final int cancel_button_image_alpha = 0x7f0a0005;

	public static final int config_tooltipAnimTime = 0x7f0a0008;

	public static final int date_text_size_large = 0x7f0a0009;

	public static final int date_text_size_medium = 0x7f0a000a;

	public static final int date_text_size_small = 0x7f0a000b;

	public static final int db_version = 0x7f0a000c;

	/**
	 * getDefaultFont returns this resource's integer when no font preference has been saved.
	 */
	public static final int default_base_font = 0x7f0a000d;

	/**
	 * When no panjika choice is stored, AppPreferences treats a value of 1 here as drik and any
	 * other value as surya.
	 */
	public static final int default_panjika = 0x7f0a000e;

	public static final int design_snackbar_text_max_lines = 0x7f0a000f;

	public static final int design_tab_indicator_anim_duration_ms = 0x7f0a0010;

	public static final int google_play_services_version = 0x7f0a0011;

	public static final int hide_password_duration = 0x7f0a0012;

	public static final int max_ey_mon = 0x7f0a0014;

	public static final int max_ey_year = 0x7f0a0015;

	public static final int max_y_day = 0x7f0a0016;

	public static final int min_ey_mon = 0x7f0a0017;

	public static final int min_ey_year = 0x7f0a0018;

	public static final int min_y_day = 0x7f0a0019;

	public static final int mtrl_badge_max_character_count = 0x7f0a001a;

	public static final int mtrl_btn_anim_delay_ms = 0x7f0a001b;

	public static final int mtrl_btn_anim_duration_ms = 0x7f0a001c;

	public static final int mtrl_calendar_header_orientation = 0x7f0a001d;

	public static final int mtrl_calendar_selection_text_lines = 0x7f0a001e;

	public static final int mtrl_calendar_year_selector_span = 0x7f0a001f;

	public static final int mtrl_card_anim_delay_ms = 0x7f0a0020;

	public static final int mtrl_card_anim_duration_ms = 0x7f0a0021;

	public static final int mtrl_chip_anim_duration = 0x7f0a0022;

	public static final int mtrl_tab_indicator_anim_duration_ms = 0x7f0a0023;

	public static final int show_password_duration = 0x7f0a0024;

	public static final int status_bar_notification_info_maxnum = 0x7f0a0025;

}
