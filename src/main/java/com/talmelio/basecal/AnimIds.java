package com.talmelio.basecal;

/**
 * Anim resource ids, read from R.anim (AnimRes was another name for it).
 */
public final class AnimIds {
    public static final int fade_in = R.anim.fade_in;
    public static final int fade_out = R.anim.fade_out;
    public static final int slide_right_to_left = R.anim.slide_right_to_left;
}
