/*
 * Holds style resource ids as int constants, each equal to the R.style field of the same name. The
 * ids fall into four groups: a base no-action-bar theme, twelve colour variants of it, one dark
 * theme, and a Settings family with the same twelve colours plus DarkGrey. Nothing here picks
 * among them. A caller passes one of these ints wherever a style resource id is taken.
 */
package com.talmelio.basecal;

/**
 * Theme style ids, read from R.style (the style AppTheme.NoActionBar.Blue is R.style.AppTheme_NoActionBar_Blue).
 */
public final class StyleIds {
    /**
     * The base theme. The colour fields below share its name as a prefix, but each holds its own
     * id read from R.style.
     */
    public static final int AppTheme_NoActionBar = R.style.AppTheme_NoActionBar;
    public static final int AppTheme_NoActionBar_Blue = R.style.AppTheme_NoActionBar_Blue;
    public static final int AppTheme_NoActionBar_BlueGrey = R.style.AppTheme_NoActionBar_BlueGrey;
    public static final int AppTheme_NoActionBar_Purple = R.style.AppTheme_NoActionBar_Purple;
    public static final int AppTheme_NoActionBar_Indigo = R.style.AppTheme_NoActionBar_Indigo;
    public static final int AppTheme_NoActionBar_Green = R.style.AppTheme_NoActionBar_Green;
    public static final int AppTheme_NoActionBar_Orange = R.style.AppTheme_NoActionBar_Orange;
    public static final int AppTheme_NoActionBar_Red = R.style.AppTheme_NoActionBar_Red;
    public static final int AppTheme_NoActionBar_Brown = R.style.AppTheme_NoActionBar_Brown;
    public static final int AppTheme_NoActionBar_Teal = R.style.AppTheme_NoActionBar_Teal;
    public static final int AppTheme_NoActionBar_Grey = R.style.AppTheme_NoActionBar_Grey;
    public static final int AppTheme_NoActionBar_Cyan = R.style.AppTheme_NoActionBar_Cyan;
    public static final int AppTheme_NoActionBar_Pink = R.style.AppTheme_NoActionBar_Pink;
    /**
     * The only entry of the DarkAppTheme family. Unlike the colour entries, it has no Settings_
     * field with the same suffix.
     */
    public static final int DarkAppTheme_NoActionBar_Darkest = R.style.DarkAppTheme_NoActionBar_Darkest;
    /**
     * The Settings_ fields repeat the twelve colour suffixes of the AppTheme_NoActionBar_ fields,
     * in the same order.
     */
    public static final int Settings_Blue = R.style.Settings_Blue;
    public static final int Settings_BlueGrey = R.style.Settings_BlueGrey;
    public static final int Settings_Purple = R.style.Settings_Purple;
    public static final int Settings_Indigo = R.style.Settings_Indigo;
    public static final int Settings_Green = R.style.Settings_Green;
    public static final int Settings_Orange = R.style.Settings_Orange;
    public static final int Settings_Red = R.style.Settings_Red;
    public static final int Settings_Brown = R.style.Settings_Brown;
    public static final int Settings_Teal = R.style.Settings_Teal;
    public static final int Settings_Grey = R.style.Settings_Grey;
    public static final int Settings_Cyan = R.style.Settings_Cyan;
    public static final int Settings_Pink = R.style.Settings_Pink;
    /**
     * The one Settings_ entry whose suffix has no AppTheme_NoActionBar_ counterpart.
     */
    public static final int Settings_DarkGrey = R.style.Settings_DarkGrey;
}
