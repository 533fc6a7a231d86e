/*
 * A NumberPicker that routes every child it gains through applyFontToChild. All five addView
 * overloads are overridden, so each way of adding a child, by code or by inflation, gives text
 * views FontManager's default typeface.
 */
package com.talmelio.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

public class TalmelioNumberPicker extends NumberPicker {
    public TalmelioNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EditText is a subclass of TextView, so an EditText child matches both checks, and both set
     * the same typeface.
     */
    private void applyFontToChild(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
        }
    }

    public void addView(View child) {
        super.addView(child);
        applyFontToChild(child);
    }

    public void addView(View child, int index) {
        super.addView(child, index);
        applyFontToChild(child);
    }

    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        applyFontToChild(child);
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        applyFontToChild(child);
    }

    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        applyFontToChild(child);
    }
}
