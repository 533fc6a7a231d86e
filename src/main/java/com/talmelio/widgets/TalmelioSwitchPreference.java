/*
 * A SwitchPreference whose row view takes FontManager's default typeface. Its constructors only
 * pass through, and all styling happens in onCreateView.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class TalmelioSwitchPreference extends SwitchPreference {
    public TalmelioSwitchPreference(Context context) {
        super(context);
    }

    public TalmelioSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TalmelioSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TalmelioSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Walks the new row view through applyTypefaceToView, so the title, summary and any other
     * TextView in the row are restyled each time a row view is created.
     */
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        FontManager.getInstance().applyTypefaceToView(view, FontManager.getInstance().getDefaultTypeface(getContext()));
        return view;
    }
}
