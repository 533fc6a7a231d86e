package com.talmelio.basecal;

/**
 * Layout resource ids, set once when the class initializes.
 */
public final class LayoutIds {
  public static final int calendar_v2;
  
  public static final int converter;
  
  public static final int crop_image_menu = 2131558402;
  
  public static final int dailyind;
  
  public static final int holiday;
  
  static {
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
  public static final int zone_display_item = R.layout.zone_display_item;
  public static final int zone_display_item_dark = R.layout.zone_display_item_dark;
  public static final int activity_holiday = R.layout.activity_holiday;
  public static final int activity_holiday_dark = R.layout.activity_holiday_dark;
  public static final int dialog_holiday_filter = R.layout.dialog_holiday_filter;
  public static final int notif_layout_kit_below = R.layout.notif_layout_kit_below;
}
