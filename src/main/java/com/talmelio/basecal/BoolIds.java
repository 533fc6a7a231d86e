/*
 * Holds int identifiers for boolean resources, which code reads through Resources.getBoolean.
 * BaseThemeActivity does this with feature_panji_set to decide whether to open the terms screen.
 * Fields with an inline value are compile-time constants that javac copies into callers, while the
 * blank finals get their value in the static block.
 */
package com.talmelio.basecal;

public final class BoolIds {
  public static final int abc_action_bar_embed_tabs = 2131034112;
  
  public static final int abc_allow_stacked_button_bar = 2131034113;
  
  public static final int abc_config_actionMenuItemAllCaps = 2131034114;
  
  public static final int cal_flip_view_visible = 2131034115;
  
  public static final int calendar_local_flavor;
  
  public static final int custom_view_notif_support;
  
  public static final int enable_system_alarm_service_default = 2131034118;
  
  public static final int enable_system_foreground_service_default = 2131034119;
  
  public static final int enable_system_job_service_default = 2131034120;
  
  public static final int feature_panji_info;
  
  /**
   * Read in BaseThemeActivity.onCreate: when this flag is true and panjika is disabled, the terms
   * screen opens.
   */
  public static final int feature_panji_set;
  
  public static final int feature_panji_warning;
  
  public static final int feature_shakabda;
  
  public static final int home_conv_visible = 2131034125;
  
  public static final int home_holiday_visible = 2131034126;
  
  public static final int home_panji_info_pop = 2131034127;
  
  public static final int home_today_list_visible = 2131034128;
  
  public static final int in_app_purchase_enabled;
  
  public static final int menu_calendar_visible = 2131034130;
  
  public static final int menu_converter_visible = 2131034131;
  
  public static final int menu_eng_nav_visible = 2131034132;
  
  public static final int menu_holidays_visible = 2131034133;
  
  public static final int menu_local_nav_visible = 2131034134;
  
  public static final int mtrl_btn_textappearance_all_caps = 2131034135;
  
  public static final int settings_menu_visible = 2131034136;
  
  public static final int workmanager_test_configuration = 2131034137;
  
  static {
    // Assigns each of the seven blank finals declared above exactly once, as Java requires before
    // the class finishes initialising.
    calendar_local_flavor = 2131034116;
    custom_view_notif_support = 2131034117;
    feature_panji_info = 2131034121;
    feature_panji_set = 2131034122;
    feature_panji_warning = 2131034123;
    feature_shakabda = 2131034124;
    in_app_purchase_enabled = 2131034129;
  }
}
