package com.talmelio.basecal;

/**
 * Attribute ids, read from R.attr.
 */
public final class AttrIds {
    public static final int colorPrimaryDark = R.attr.colorPrimaryDark;
    public static final int selectableItemBackground = R.attr.selectableItemBackground;
}
