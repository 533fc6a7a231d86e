package com.talmelio.basecal;

/**
 * Drawable resource ids, each fixed when the class initializes.
 */
public final class DrawableIds {
  public static final int backart = 2131623936;
  
  public static final int ic_launcher;
  
  public static final int wheel_text_back_v = R.drawable.wheel_text_back_v;
  
  static {
    ic_launcher = 2131623937;
  }

  // R aliases (IconIds was another name for this holder)
  public static final int ic_arrow_back_white_24dp = R.drawable.ic_arrow_back_white_24dp;
  public static final int ic_plain_circle_v = R.drawable.ic_plain_circle_v;
  public static final int ic_plain_circle_selected_v = R.drawable.ic_plain_circle_selected_v;
  public static final int ic_grid_view_v = R.drawable.ic_grid_view_v;
  public static final int ic_list_view_v = R.drawable.ic_list_view_v;
  public static final int btn_tsp_neutral = R.drawable.btn_tsp_neutral;
  public static final int btn_tsp_positive = R.drawable.btn_tsp_positive;
  public static final int btn_tsp_positive_disabled = R.drawable.btn_tsp_positive_disabled;
  public static final int ic_noti_ghonta = R.drawable.ic_noti_ghonta;
  public static final int ic_notify_gen = R.drawable.ic_notify_gen;
  public static final int ic_ref_old = R.drawable.ic_ref_old;
  public static final int ic_noti_purnima = R.drawable.ic_noti_purnima;
  public static final int ic_noti_omabossa = R.drawable.ic_noti_omabossa;
  public static final int ic_noti_sukla_ekadoshi = R.drawable.ic_noti_sukla_ekadoshi;
  public static final int ic_noti_krishna_ekadoshi = R.drawable.ic_noti_krishna_ekadoshi;
  public static final int ic_full_moon_v = R.drawable.ic_full_moon_v;
  public static final int ic_new_moon_v = R.drawable.ic_new_moon_v;
  public static final int ic_sukla_ekadoshi_v = R.drawable.ic_sukla_ekadoshi_v;
  public static final int ic_krishna_ekadoshi_v = R.drawable.ic_krishna_ekadoshi_v;

  /** Home-screen gradients, one per theme (ThemeColors.homeGradientFor). */
  public static final int home_grad_blue = R.drawable.home_grad_blue;
  public static final int home_grad_bluegrey = R.drawable.home_grad_bluegrey;
  public static final int home_grad_purple = R.drawable.home_grad_purple;
  public static final int home_grad_indigo = R.drawable.home_grad_indigo;
  public static final int home_grad_green = R.drawable.home_grad_green;
  public static final int home_grad_orange = R.drawable.home_grad_orange;
  public static final int home_grad_red = R.drawable.home_grad_red;
  public static final int home_grad_brown = R.drawable.home_grad_brown;
  public static final int home_grad_teal = R.drawable.home_grad_teal;
  public static final int home_grad_grey = R.drawable.home_grad_grey;
  public static final int home_grad_cyan = R.drawable.home_grad_cyan;
  public static final int home_grad_pink = R.drawable.home_grad_pink;
  public static final int home_grad_darktheme = R.drawable.home_grad_darktheme;
  public static final int ic_expand_more = R.drawable.ic_expand_more;
  public static final int ic_expand_less = R.drawable.ic_expand_less;
}
