/*
 * Holds int identifiers for layout resources under short names. calendar_v2, converter, dailyind
 * and holiday are blank finals set in the static block, and crop_image_menu carries a numeric
 * literal. Every other field copies the matching R.layout field, so the alias and the R name give
 * the same id. Many screens and list items come as a plain and a _dark layout, and the code that
 * inflates them makes the choice between the two.
 */
package com.talmelio.basecal;

public final class LayoutIds {
  /**
   * Blank final; Java requires the static block to assign it exactly once.
   */
  public static final int calendar_v2;
  
  /**
   * The three widget configure layouts are aliases of R.layout fields, so their ids follow the
   * generated R values.
   */
  public static final int cal_widget_one_configure = R.layout.cal_widget_one_configure;
  
  public static final int cal_widget_onex2_configure = R.layout.cal_widget_onex2_configure;
  
  public static final int cal_widget_plus_configure = R.layout.cal_widget_plus_configure;
  
  public static final int converter;
  
  /**
   * The only layout id written as a bare literal in its declaration. It falls between the
   * converter and dailyind values, so no static block entry repeats it.
   */
  public static final int crop_image_menu = 2131558402;
  
  public static final int dailyind;
  
  public static final int holiday;
  
  static {
    // The four values set here and the literal in crop_image_menu form one unbroken run of ids
    // with no repeats, so each name maps to a distinct layout.
    calendar_v2 = 2131558400;
    converter = 2131558401;
    dailyind = 2131558403;
    holiday = 2131558404;
  }

  // R aliases (LayoutRes was another name for this holder)
  public static final int activity_starter_v2 = R.layout.activity_starter_v2;
  public static final int home_cal_frag = R.layout.home_cal_frag;
  public static final int bottom_menu = R.layout.bottom_menu;
  public static final int color_picker = R.layout.color_picker;
  public static final int activity_terms = R.layout.activity_terms;
  public static final int panji_info_dialog = R.layout.panji_info_dialog;
  public static final int dialog_purchase = R.layout.dialog_purchase;
  public static final int activity_purchase = R.layout.activity_purchase;

  // world clock (PlaceTimeActivity, ZoneAdapter)
  public static final int activity_place_time = R.layout.activity_place_time;
  /**
   * This pair, like several below, has a plain and a _dark variant held as separate ids.
   */
  public static final int zone_display_item = R.layout.zone_display_item;
  public static final int zone_display_item_dark = R.layout.zone_display_item_dark;
  public static final int activity_utility = R.layout.activity_utility;
  public static final int icon_label_item = R.layout.icon_label_item;
  public static final int icon_label_item_dark = R.layout.icon_label_item_dark;
  public static final int activity_bdconverter = R.layout.activity_bdconverter;
  public static final int activity_bdconverter_dark = R.layout.activity_bdconverter_dark;
  public static final int activity_date_from_today = R.layout.activity_date_from_today;
  public static final int activity_date_from_today_dark = R.layout.activity_date_from_today_dark;
  public static final int activity_date_calculator = R.layout.activity_date_calculator;
  /**
   * The 1x4 time widget has its own layout and configure layout, separate from the
   * cal_time_widget_configure layout below.
   */
  public static final int cal_time_widget_1x4 = R.layout.cal_time_widget_1x4;
  public static final int cal_time_widget_1x4_configure = R.layout.cal_time_widget_1x4_configure;
  public static final int cal_time_widget_configure = R.layout.cal_time_widget_configure;
  public static final int calendar_fragment_v2 = R.layout.calendar_fragment_v2;
  public static final int week_item_v2 = R.layout.week_item_v2;
  public static final int activity_calendar_v2 = R.layout.activity_calendar_v2;
  public static final int dialog_navigator = R.layout.dialog_navigator;
  public static final int dialog_navigator_dark = R.layout.dialog_navigator_dark;
  public static final int activity_holiday = R.layout.activity_holiday;
  public static final int activity_holiday_dark = R.layout.activity_holiday_dark;
  public static final int dialog_holiday_filter = R.layout.dialog_holiday_filter;
  public static final int notif_layout_kit_below = R.layout.notif_layout_kit_below;
  public static final int bong_picget = R.layout.bong_picget;
  public static final int picget_add_thumb = R.layout.picget_add_thumb;
  public static final int picget_thumb = R.layout.picget_thumb;
  public static final int forecast_item = R.layout.forecast_item;
  public static final int forecast_item_dark = R.layout.forecast_item_dark;
  public static final int forecast_credit_item = R.layout.forecast_credit_item;
  // Day view cards (DailyCardBinder)
  public static final int daily_sunrise_by_city = R.layout.daily_sunrise_by_city;
  public static final int daily_sunrise_by_city_dark = R.layout.daily_sunrise_by_city_dark;
  public static final int daily_eng_date = R.layout.daily_eng_date;
  public static final int daily_eng_date_dark = R.layout.daily_eng_date_dark;
  public static final int daily_card_holder = R.layout.daily_card_holder;
  public static final int daily_hijri_cal = R.layout.daily_hijri_cal;
  public static final int daily_hijri_cal_dark = R.layout.daily_hijri_cal_dark;
  public static final int daily_sunset_rise_by_location = R.layout.daily_sunset_rise_by_location;
  public static final int daily_sunset_rise_by_location_dark = R.layout.daily_sunset_rise_by_location_dark;
  public static final int daily_panjika_item = R.layout.daily_panjika_item;
  public static final int daily_panjika_item_dark = R.layout.daily_panjika_item_dark;
  public static final int daily_panjika_oth_item = R.layout.daily_panjika_oth_item;
  public static final int daily_panjika_oth_item_dark = R.layout.daily_panjika_oth_item_dark;
  public static final int daily_rashi_item = R.layout.daily_rashi_item;
  public static final int daily_rashi_item_dark = R.layout.daily_rashi_item_dark;
}
