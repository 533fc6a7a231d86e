/*
 * Draws a panel whose top corners are rounded over a blurred shadow, or a plain fill, depending on
 * displayMode. The radius and blur filter are computed once from 16 dp at construction, and
 * setDisplayMode switches between the two looks.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.settings.DensityUtil;
import app.settings.ThemeColors;

public class TopRoundShadow extends View {

    private RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 27 selects the shadowed shape; any other value gives a flat fill in the same panel color.
     */
    private int displayMode = 27;
    private int radius;
    private BlurMaskFilter blurFilter;
    private boolean darkTheme;
    private int accentColor = 0xffffffff;

    public TopRoundShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme(context);
    }

    private void drawShadow(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float offset = 0;
        // Starting at y = radius leaves room above the shape for the blurred edge.
        bounds.set(offset, radius, getWidth(), getHeight());
        paint.setColor(darkTheme ? ThemeColors.argbGrey(0, 225) : 0xc8212121);
        paint.setMaskFilter(blurFilter);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setMaskFilter(null);
        paint.setColor(darkTheme ? accentColor : 0xffffffff);
        // The square bottom-half rectangle covers the lower rounded corners of the shape drawn
        // next, so only the top corners appear rounded.
        bounds.set(offset, getHeight() / 2, getWidth(), getHeight());
        canvas.drawRect(bounds, paint);
        bounds.set(offset, radius, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    private void initTheme(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
        // Panel color for the dark theme; the light theme uses white.
        accentColor = ThemeColors.grey(27);
        radius = (int) DensityUtil.dpToPx(getResources(), 16);
        blurFilter = new BlurMaskFilter((float) radius / 3f, BlurMaskFilter.Blur.NORMAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (27 == displayMode) {
            drawShadow(canvas);
        } else {
            canvas.drawColor(darkTheme ? accentColor : 0xffffffff);
        }
    }

    public void setDisplayMode(int displayMode) {
        // Invalidates so that the new mode shows on the next draw.
        this.displayMode = displayMode;
        invalidate();
    }
}
