/*
 * Holds a public int array of twelve Attrs values in order, r01v through r12v.
 */
package app.ui.style;

import app.ui.res.Attrs;

public class StyleIds {

    public static final int [] styleIds = {
			Attrs.r01v,
			 Attrs.r02v,
			Attrs.r03v,
			Attrs.r04v,
			Attrs.r05v,
			Attrs.r06v,
			Attrs.r07v,
			Attrs.r08v,
			Attrs.r09v,
			Attrs.r10v,
			Attrs.r11v,
			Attrs.r12v,
			};
}
