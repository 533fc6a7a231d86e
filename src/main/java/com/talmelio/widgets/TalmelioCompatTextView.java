/*
 * A text view that sets FontManager's default typeface at construction, using getContext(), which
 * holds the Context given to super.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TalmelioCompatTextView extends AppCompatTextView {
    public TalmelioCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
    }
}
