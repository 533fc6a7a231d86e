/*
 * A PreferenceCategory whose heading uses FontManager's default typeface. The title is wrapped in
 * a typeface span at construction when one is already set. In addition, the title TextView's
 * typeface is set on every bind, so a title set later is also covered.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TalmelioPreferenceCategory extends PreferenceCategory {
    public TalmelioPreferenceCategory(Context context) {
        super(context);
        applyFont();
    }

    public TalmelioPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TalmelioPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public TalmelioPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * Styles the title once at construction, if a title is set at that point.
     */
    private void applyFont() {
        if (getTitle() == null) {
            return;
        }
        Typeface typeface = FontManager.getInstance().getDefaultTypeface(getContext());
        setTitle(FontManager.getInstance().createStyledTitle(getTitle().toString(), typeface));
    }

    /**
     * Runs on each bind, so recycled or rebuilt row views keep the typeface; this needs the bound
     * layout to contain android.R.id.title.
     */
    protected void onBindView(View view) {
        super.onBindView(view);
        ((TextView) view.findViewById(android.R.id.title)).setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
    }
}
