/*
 * Paints a row of seven short day names, one per equal-width cell, on a background that depends on
 * the theme, with the name at index 0 in its own color. The constructor picks the colors and loads
 * the names but leaves the text size at 0. The first onDraw sees that 0 and calls fitTextSize,
 * which sizes the text to the view as it is at that moment.
 */
package com.talmelio.v3.basecal.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.settings.AppPreferences;
import app.settings.ThemeColors;
import com.talmelio.basecal.ArrayIds;
import com.talmelio.widgets.FontManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WeekGrid extends View {
    @NotNull
    private final Rect textBounds;
    @NotNull
    private final String[] dayNames;
    @NotNull
    private final Paint paint;
    private final int backColor;
    private final boolean darkTheme;
    private int textColor;
    private final int sundayColor;

    // shrinks the text size until a sample day name fits into one day cell
    private final void fitTextSize(Paint paint) {
        // Starts at 42% of the view height and lowers the size by 1 until the name at index 2 fits
        // within that height and one seventh of the width. For example, a 700 by 100 view starts
        // at 42 against a 100-pixel cell. Only this one name is measured. Once fitted, the size is
        // no longer 0, so a later size change does not trigger a refit.
        String t = dayNames[2];

        float ts = this.getHeight() * 0.42F;
        paint.setTextSize(ts);
        int wd = this.getWidth() / 7;
        float ht = this.getHeight() * 0.42F;
        byte start = 0;
        int end = t.length();
        paint.getTextBounds(t, start, end, textBounds);
        while (textBounds.height() > ht || textBounds.width() > wd) {
            ts += -1.0F;
            paint.setTextSize(ts);
            end = t.length();
            paint.getTextBounds(t, start, end, textBounds);
        }

    }

    public final int getBackColor() {
        return this.backColor;
    }

    public final boolean getDarkTheme() {
        return this.darkTheme;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(@Nullable Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            canvas.drawColor(backColor);
        }

        float textSize = paint.getTextSize();
        if (textSize == 0.0F) {
            fitTextSize(paint);
        }

        // Integer division drops the remainder of the width. With width 703, each cell is 100 and
        // the last 3 pixels stay empty, and name i is centered at i*100 + 50. dayNames must hold
        // at least seven entries.
        int cellWidth = getWidth() / 7;

        for(int i = 0; i < 7; ++i) {
            int color = i == 0 ? sundayColor : textColor;
            paint.setColor(color);
            if (canvas != null) {
                canvas.drawText(dayNames[i], i * cellWidth + cellWidth / 2, getHeight() / 2 + paint.getTextSize() / 4, paint);
            }
        }

    }

    public WeekGrid(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekGrid(@NotNull Context context, @NotNull AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        darkTheme = ThemeColors.getInstance().isDarkTheme(getContext(), "com.talmelio.cal.theme.current.03");
        // The colors and the theme test are fixed at construction, so a theme change needs a new
        // view. textColor alone can change later, and setTextColor does not repaint by itself.
        sundayColor = (int) (darkTheme ? 4293892762L : 4292030255L);
        textColor = darkTheme ? Color.parseColor("#9E9E9E") : AppPreferences.getInstance().getTextColor(getContext());
        Context viewContext = this.getContext();
        Intrinsics.checkNotNullExpressionValue(viewContext, "context");
        String[] names = viewContext.getResources().getStringArray(ArrayIds.day_name_short);
        Intrinsics.checkNotNullExpressionValue(names, "context.resources.getStr\u2026y(R.array.day_name_short)");
        dayNames = names;
        backColor = darkTheme ? ThemeColors.colorFor(ThemeColors.ColorRole.DARK_SUB_ACTION_BAR) : Color.WHITE;
        Paint textPaint = new Paint(1);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A size of 0 tells onDraw that the paint has not been fitted yet.
        textPaint.setTextSize(0.0F);
        textPaint.setColor(-65536);
        textPaint.setTypeface(FontManager.getInstance().getBoldTypeface(this.getContext()));
        paint = textPaint;
        textBounds = new Rect();
    }

}
