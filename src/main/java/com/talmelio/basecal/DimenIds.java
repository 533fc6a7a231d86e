/*
 * Holds int identifiers for a set of value resources, one public static final field per name, for
 * code that looks the values up by id. Most are set in their declarations and so are compile-time
 * constants that javac copies into every caller. app_cache_version, db_version, lasy_hij_sync and
 * wheel_text_size are blank finals given their values in the static block, so callers read them
 * from this class at run time.
 */
package com.talmelio.basecal;

public final class DimenIds {
  public static final int abc_config_activityDefaultDur = 2131361792;
  
  public static final int abc_config_activityShortDur = 2131361793;
  
  public static final int app_bar_elevation_anim_duration = 2131361794;
  
  /**
   * Blank final; the static block must assign it exactly once before the class can be used.
   */
  public static final int app_cache_version;
  
  public static final int bottom_sheet_slide_duration = 2131361796;
  
  public static final int cancel_button_image_alpha = 2131361797;
  
  public static final int color_clock_size = 2131361798;
  
  public static final int color_clock_size_24 = 2131361799;
  
  public static final int config_tooltipAnimTime = 2131361800;
  
  public static final int date_text_size_large = 2131361801;
  
  public static final int date_text_size_medium = 2131361802;
  
  public static final int date_text_size_small = 2131361803;
  
  public static final int db_version;
  
  public static final int default_base_font = 2131361805;
  
  public static final int default_panjika = 2131361806;
  
  public static final int design_snackbar_text_max_lines = 2131361807;
  
  public static final int design_tab_indicator_anim_duration_ms = 2131361808;
  
  public static final int google_play_services_version = 2131361809;
  
  public static final int hide_password_duration = 2131361810;
  
  public static final int lasy_hij_sync;
  
  public static final int max_ey_mon = 2131361812;
  
  public static final int max_ey_year = 2131361813;
  
  public static final int max_y_day = 2131361814;
  
  public static final int min_ey_mon = 2131361815;
  
  public static final int min_ey_year = 2131361816;
  
  public static final int min_y_day = 2131361817;
  
  public static final int mtrl_badge_max_character_count = 2131361818;
  
  public static final int mtrl_btn_anim_delay_ms = 2131361819;
  
  public static final int mtrl_btn_anim_duration_ms = 2131361820;
  
  public static final int mtrl_calendar_header_orientation = 2131361821;
  
  public static final int mtrl_calendar_selection_text_lines = 2131361822;
  
  public static final int mtrl_calendar_year_selector_span = 2131361823;
  
  public static final int mtrl_card_anim_delay_ms = 2131361824;
  
  public static final int mtrl_card_anim_duration_ms = 2131361825;
  
  public static final int mtrl_chip_anim_duration = 2131361826;
  
  public static final int mtrl_tab_indicator_anim_duration_ms = 2131361827;
  
  public static final int show_password_duration = 2131361828;
  
  public static final int status_bar_notification_info_maxnum = 2131361829;
  
  public static final int valid_min_tithi_year = 2131361830;
  
  public static final int valid_tithi_year = 2131361831;
  
  public static final int wheel_text_size;
  
  static {
    // The four values assigned here fall inside the same numeric run as the inline ones and repeat
    // none of them, so each name still maps to its own id.
    app_cache_version = 2131361795;
    db_version = 2131361804;
    lasy_hij_sync = 2131361811;
    wheel_text_size = 2131361832;
  }
}
