/*
 * A text view that sets the bold typeface from FontManager once, at construction, following the
 * device-or-asset font setting.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TalmelioBoldTextView extends AppCompatTextView {
    public TalmelioBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance().getBoldTypeface(context));
    }
}
