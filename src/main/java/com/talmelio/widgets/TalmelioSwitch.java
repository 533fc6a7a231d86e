/*
 * A SwitchCompat that sets FontManager's default typeface in both constructors, so code-built and
 * inflated switches look the same.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class TalmelioSwitch extends SwitchCompat {
    public TalmelioSwitch(Context context) {
        super(context);
        setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
    }

    public TalmelioSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
    }
}
