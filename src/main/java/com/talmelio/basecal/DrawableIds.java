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
}
