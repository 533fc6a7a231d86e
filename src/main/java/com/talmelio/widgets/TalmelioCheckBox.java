/*
 * A check box whose label takes FontManager's default typeface at construction; later setTypeface
 * calls can still replace it.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class TalmelioCheckBox extends AppCompatCheckBox {
    public TalmelioCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    private void applyFont(Context context) {
        setTypeface(FontManager.getInstance().getDefaultTypeface(context));
    }
}
