/*
 * A text span that forces one given typeface on both drawing and measuring, so line layout uses
 * the same font metrics that are drawn.
 */
package com.talmelio.widgets;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
    private Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(this.typeface);
    }

    /**
     * Setting the typeface during measuring as well as drawing keeps text width and line breaks
     * matched to the font actually drawn.
     */
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(this.typeface);
    }
}
