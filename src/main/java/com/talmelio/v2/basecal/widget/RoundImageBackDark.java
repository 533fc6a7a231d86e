/*
 * Draws a rounded panel with a soft shadow. A blurred dark rounded rectangle is painted first,
 * then a sharp rounded rectangle in innerColor over it, inset so the shadow shows mostly below and
 * to the right.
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

public class RoundImageBackDark extends View {

    private RectF bounds = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean darkTheme;
    private int innerColor = 0xffffffff;

    public RoundImageBackDark(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTheme(context);
    }

    private void drawShadow(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The radius is 16 dp; at a density of 2 that is 32 px, giving an offset of 12.8 px and a
        // blur radius of about 10.7 px.
        int radius = (int) DensityUtil.dpToPx(getResources(), 16);
        float offset = (float) radius / 2.5f;
        bounds.set(offset, offset, getWidth() - offset, getHeight() - offset);
        paint.setColor(darkTheme ? ThemeColors.argbGrey(0, 175) : 0xc8212121);
        paint.setMaskFilter(new BlurMaskFilter((float) radius / 3f, BlurMaskFilter.Blur.NORMAL));
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // Clearing the mask filter keeps the inner panel's edges sharp.
        paint.setMaskFilter(null);
        paint.setColor(innerColor);
        // The inset is smaller on top and left (offset / 1.5) than on right and bottom (1.0625 and
        // 1.125 times offset), which exposes the shadow along the lower right.
        bounds.set(offset / 1.5f, offset / 1.5f, getWidth() - offset * 1.0625f, getHeight()
                - offset * 1.125f);
        canvas.drawRoundRect(bounds, radius, radius, paint);
    }

    private void initTheme(Context context) {
        darkTheme = ThemeColors.getInstance().isDarkTheme(context, "com.talmelio.cal.theme.current.03");
        // innerColor is replaced here for both themes, so the initial white is never drawn.
        innerColor = ThemeColors.grey(160);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawShadow(canvas);
    }

    public void setDisplayMode(int displayMode) {
    }
}
