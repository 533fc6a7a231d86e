/*
 * Computes layout guide values from the view height on the first draw and keeps them until
 * clearMeasurements; it draws nothing itself. getMeasurements returns null before the first draw
 * and after a clear, and the redraw that the clear posts computes them again.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class HomeGuide extends View {

    private Measurements measurements;

    private RectF rect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HomeGuide(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void clearMeasurements() {
        if (measurements != null) {
            measurements = null;
            postInvalidate();
        }
    }

    public Measurements getMeasurements() {
        return measurements;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        {
            if (measurements == null) {
                this.measurements = new Measurements();

                // For height 600: startY is 100, both radii are 50, bottomY is 400 and midY is
                // 200.
                measurements.startY = getHeight() / 3f / 2f;

                measurements.innerRadius = (getHeight() / 3f) / 2 / 2f;
                measurements.outerRadius = (getHeight() / 3f) / 2 / 2f;

                measurements.bottomY = getHeight() - (measurements.startY + measurements.innerRadius * 2);
                measurements.midY = getHeight() / 3f;
            }
        }

    }

    /**
     * Plain pixel values shared with callers; outerRadius is computed the same way as innerRadius.
     */
    public static class Measurements {
        public float innerRadius;
        public float outerRadius;
        public float startY;
        public float bottomY;
        public float midY;
    }

}
