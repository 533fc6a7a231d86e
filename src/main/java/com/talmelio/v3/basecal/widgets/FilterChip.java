/*
 * Draws one rounded, tappable label for a DayFilter, titled by DayFilter.getTitle. onMeasure takes
 * its width from measureWidth and records the drawing rectangle in bounds. onDraw fills that
 * rectangle in one of two colors chosen by the on flag and centers the title inside it. setOn only
 * changes the flag, so a caller must invalidate the view to repaint it.
 */
package com.talmelio.v3.basecal.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.settings.DensityUtil;
import com.talmelio.widgets.FontManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FilterChip extends View {
    private boolean on;
    @NotNull
    private final DayFilter filter;
    @NotNull
    private final String name;
    private final float height;
    private final float padding;
    @NotNull
    private final RectF bounds;
    @NotNull
    private final Paint fillPaint;
    @NotNull
    private final Paint textPaint;
    @NotNull
    private final Rect tempBound;

    /**
     * Sets both paints to half the chip height, then returns the title width plus padding on each
     * side. For example, height 60 gives text size 30, and a title 100 pixels wide with padding p
     * measures 100 + 2p. The bounds go into tempBound, which getTempBound exposes.
     */
    public final float measureWidth() {
        fillPaint.setTextSize(height * 0.5F);
        textPaint.setTextSize(this.height * 0.5F);
        fillPaint.getTextBounds(name, 0, name.length(), tempBound);
        return 2 * padding + tempBound.width();
    }

    @NotNull
    public final DayFilter getFilter() {
        return this.filter;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final boolean getOn() {
        return this.on;
    }

    public final void setOn(boolean on) {
        this.on = on;
    }

    @NotNull
    public final Rect getTempBound() {
        return this.tempBound;
    }

    public boolean performClick() {
        super.performClick();
        return true;
    }

    /**
     * Returns true on ACTION_DOWN so the view receives the matching ACTION_UP. ACTION_UP calls
     * performClick when the chip is not clickable; a clickable chip gets its click from the base
     * class. Other actions report the event as unhandled.
     */
    public boolean onTouchEvent(@NotNull MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        super.onTouchEvent(event);

        switch(event.getAction()) {
            case 0:
                return true;
            case 1:
                if (!this.isClickable()) this.performClick();
                return true;
            default:
                return false;
        }
    }

    /**
     * Ignores the parent's constraints: the measured size is always measureWidth by the fixed
     * height, with fractions cut off by the int casts. bounds keeps the uncut width. bounds is
     * empty until this runs, so a draw before the first measure paints no background.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float width = measureWidth();
        this.setMeasuredDimension((int)width, (int)this.height);
        this.bounds.set(0.0F, 0.0F, width, this.height);
    }

    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        fillPaint.setColor(on ? -13730510 : -9079435);
        if (canvas != null) {
            // The corner radius is one sixth of the rectangle height, for example 10 for a
            // 60-pixel chip.
            canvas.drawRoundRect(this.bounds, bounds.height() / (float)6, bounds.height() / (float)6, fillPaint);
        }

        textPaint.setColor(-1);
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (canvas != null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float centerX = (float)viewWidth / (float)2;
            float centerY = (float)viewHeight / (float)2;
            // The baseline sits a quarter of the text size below the center, which brings the
            // glyphs near the middle. With height 60 and text size 30 it lands at 30 + 7.5 = 37.5.
            // fillPaint's size equals textPaint's because measureWidth sets both.
            canvas.drawText(this.name, centerX, centerY + this.fillPaint.getTextSize() / (float)4, this.textPaint);
        }

    }

    public FilterChip(@NotNull Context context, @NotNull DayFilter filter, float height) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(filter, "filter");

        this.filter = filter;
        name = filter.getTitle(context);
        this.height = height;
        padding = DensityUtil.dpToPx(context.getResources(), 8);
        bounds = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The size 55 is only a starting value that measureWidth
        // replaces with half the height.
        Paint newPaint = new Paint(1);
        newPaint.setStyle(Paint.Style.FILL);
        newPaint.setTextAlign(Paint.Align.CENTER);
        newPaint.setTextSize(55.0F);
        newPaint.setColor(-65536);
        newPaint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        fillPaint = newPaint;
        newPaint = new Paint(1);
        newPaint.setStyle(Paint.Style.FILL);
        newPaint.setTextAlign(Paint.Align.CENTER);
        newPaint.setTextSize(55.0F);
        newPaint.setColor(-65536);
        newPaint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        textPaint = newPaint;
        tempBound = new Rect();
    }

}
