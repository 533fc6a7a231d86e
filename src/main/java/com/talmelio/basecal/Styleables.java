/*
 * Exposes the attribute arrays of three custom views, with the position of each attribute inside
 * its array. An int[] field is the array. Each int field is an index into the array named by its
 * prefix, so HomeButton_text indexes into HomeButton.
 */
package com.talmelio.basecal;

/**
 * Styleable arrays and attribute indexes of the app's own views, read from R.styleable.
 */
public final class Styleables {
    /**
     * Refers to the same array object as R.styleable.HomeButton, so writing into it would change
     * what R holds.
     */
    public static final int[] HomeButton = R.styleable.HomeButton;
    public static final int HomeButton_android_color = R.styleable.HomeButton_android_color;
    public static final int HomeButton_pressColor = R.styleable.HomeButton_pressColor;
    public static final int HomeButton_text = R.styleable.HomeButton_text;
    public static final int HomeButton_scarIcon = R.styleable.HomeButton_scarIcon;
    public static final int[] DelayBar = R.styleable.DelayBar;
    public static final int DelayBar_progressColor = R.styleable.DelayBar_progressColor;
    public static final int DelayBar_titleColor = R.styleable.DelayBar_titleColor;
    public static final int DelayBar_text = R.styleable.DelayBar_text;
    public static final int[] ColorPickerPill = R.styleable.ColorPickerPill;
    public static final int ColorPickerPill_android_color = R.styleable.ColorPickerPill_android_color;
    public static final int ColorPickerPill_text = R.styleable.ColorPickerPill_text;
}
