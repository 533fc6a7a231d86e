/*
 * A FrameLayout whose measuring is the same as its parent's.
 */
package com.talmelio.basecal.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SunrisetItem extends FrameLayout {


    public SunrisetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only calls the parent measure, so its size follows FrameLayout rules.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
