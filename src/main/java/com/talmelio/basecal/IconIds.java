package com.talmelio.basecal;

/**
 * Drawable ids, read from R.drawable.
 */
public final class IconIds {
    public static final int ic_plain_circle_v = R.drawable.ic_plain_circle_v;
    public static final int ic_plain_circle_selected_v = R.drawable.ic_plain_circle_selected_v;
}
