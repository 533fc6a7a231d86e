/*
 * Copies twelve drawable ids out of R into constants of the same names, so other code can refer to
 * them through this class.
 */
package app.ui.res;

import com.talmelio.basecal.R;

/**
 * The twelve rashi moon images (app.ui.style.StyleIds lists them by rashi index), read from R.drawable.
 */
public final class Attrs {
    /**
     * Each constant holds the R.drawable value of the same name; the numbering runs from r01v to
     * r12v without gaps.
     */
    public static final int r01v = R.drawable.r01v;
    public static final int r02v = R.drawable.r02v;
    public static final int r03v = R.drawable.r03v;
    public static final int r04v = R.drawable.r04v;
    public static final int r05v = R.drawable.r05v;
    public static final int r06v = R.drawable.r06v;
    public static final int r07v = R.drawable.r07v;
    public static final int r08v = R.drawable.r08v;
    public static final int r09v = R.drawable.r09v;
    public static final int r10v = R.drawable.r10v;
    public static final int r11v = R.drawable.r11v;
    public static final int r12v = R.drawable.r12v;
}
