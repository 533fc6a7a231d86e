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
}
