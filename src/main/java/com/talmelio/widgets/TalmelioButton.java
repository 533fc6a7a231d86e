/*
 * A button that sets FontManager's default typeface at construction, so it uses either the system
 * default or the bundled regular font.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class TalmelioButton extends AppCompatButton {
    public TalmelioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance().getDefaultTypeface(context));
    }
}
