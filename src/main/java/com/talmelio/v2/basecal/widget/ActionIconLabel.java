/*
 * Compound view that pairs an icon and a text label found among its children; bindViews must run
 * once those children exist, since every setter uses the fields it fills and would throw a
 * NullPointerException before that.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talmelio.basecal.ViewIds;

public class ActionIconLabel extends RelativeLayout {


    private AppCompatImageView iconView;
    private TextView labelView;


    public ActionIconLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindViews() {
        iconView = (AppCompatImageView) findViewById(ViewIds.icon);
        labelView = (TextView) findViewById(ViewIds.label);
    }

    public void setIconImageRes(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Writes the pixel size straight into the icon's existing layout params, so the new size shows
     * on the next layout pass.
     */
    public void setIconSize(int size) {
        iconView.getLayoutParams().width = size;
        iconView.getLayoutParams().height = size;
    }

    public void setText(int resId) {
        labelView.setText(resId);
    }

    public void setText(String text) {
        labelView.setText(text);
    }

    /**
     * Size is in raw pixels, not sp, so callers pass an already scaled value.
     */
    public void setTextSize(float size) {
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
