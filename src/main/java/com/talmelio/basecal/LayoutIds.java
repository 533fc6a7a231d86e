package com.talmelio.basecal;

/**
 * Layout resource ids, set once when the class initializes.
 */
public final class LayoutIds {
  public static final int calendar_v2;
  
  public static final int cal_widget_one_configure = R.layout.cal_widget_one_configure;
  
  public static final int cal_widget_onex2_configure = R.layout.cal_widget_onex2_configure;
  
  public static final int cal_widget_plus_configure = R.layout.cal_widget_plus_configure;
  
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
}
