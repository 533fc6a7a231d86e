/*
 * A radio button that sets FontManager's default typeface once, during its only constructor.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class TalmelioRadioButton extends AppCompatRadioButton {
    public TalmelioRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
    }
}
