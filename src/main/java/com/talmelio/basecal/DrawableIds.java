package com.talmelio.basecal;

/**
 * Drawable resource ids, each fixed when the class initializes.
 */
public final class DrawableIds {
  public static final int backart = 2131623936;
  
  public static final int ic_launcher;
  
  static {
    ic_launcher = 2131623937;
  }

  // R aliases (IconIds was another name for this holder)
  public static final int ic_arrow_back_white_24dp = R.drawable.ic_arrow_back_white_24dp;
  public static final int ic_plain_circle_v = R.drawable.ic_plain_circle_v;
  public static final int ic_plain_circle_selected_v = R.drawable.ic_plain_circle_selected_v;
  public static final int btn_tsp_neutral = R.drawable.btn_tsp_neutral;
  public static final int btn_tsp_positive = R.drawable.btn_tsp_positive;
  public static final int btn_tsp_positive_disabled = R.drawable.btn_tsp_positive_disabled;
}
