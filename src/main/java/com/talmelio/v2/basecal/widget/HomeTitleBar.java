/*
 * Draws a title strip with the app name at the right and month labels at the left. The previous,
 * current and next month labels are stacked one view height apart, so setScrollOffset can slide
 * them vertically. Labels are built for the current month in the constructor and rebuilt by
 * setCalendar. They use English month names with a plain year, or a second name array with a year
 * from DigitFormatter, chosen by the same preference that HomeEngCal reads.
 */
package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.DensityUtil;
import app.settings.DigitFormatter;

import java.util.Calendar;
import java.util.Locale;

public class HomeTitleBar extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    private String appName = "";
    private String currentMonthLabel = "";
    private String nextMonthLabel = "";
    private String previousMonthLabel = "";
    private String sampleText = "";

    /**
     * Fraction of the view height by which the month labels shift; 1 moves the previous label into
     * the current label's place, and -1 moves the next label there.
     */
    private float scrollOffset;
    private float padding = 0f;

    public HomeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLabels(context);
    }

    /**
     * Calendar.MONTH is zero-based, so the array needs twelve entries in January-first order.
     */
    private String formatEnglishMonth(Context context, Calendar month) {
        String[] array = context.getResources().getStringArray(ArrayIds.months_eng_short_only);
        return array[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR);
    }

    /**
     * Same month lookup as formatEnglishMonth, but the year goes through DigitFormatter.
     */
    private String formatAssameseMonth(Context context, Calendar month) {
        String[] array = context.getResources().getStringArray(ArrayIds.months_eng_assamese);
        return array[month.get(Calendar.MONTH)] +
                " " + DigitFormatter.format(month.get(Calendar.YEAR), context);
    }

    private void loadLabels(Context context) {
        {
            appName = context.getString(StringResources.app_name);
            paint.setColor(Color.WHITE);
            paint.setTypeface(FontManager.getInstance().getBoldTypeface(context));
        }

        {
            Calendar now = Calendar.getInstance(Locale.ENGLISH);

            if (AppPreferences.getInstance().getBooleanResource(context, StringResources.pref_home_engcal_eng_key)) {
                /*english digits*/

                currentMonthLabel = formatEnglishMonth(context, now);
                // Moves forward one month, then back two, leaving the calendar one month before
                // today for the previous label; Calendar rolls the year, so January gives December
                // of the year before.
                now.add(Calendar.MONTH, +1);
                nextMonthLabel = formatEnglishMonth(context, now);
                now.add(Calendar.MONTH, -2);
                previousMonthLabel = formatEnglishMonth(context, now);

            } else {
                currentMonthLabel = formatAssameseMonth(context, now);
                now.add(Calendar.MONTH, +1);
                nextMonthLabel = formatAssameseMonth(context, now);
                now.add(Calendar.MONTH, -2);
                previousMonthLabel = formatAssameseMonth(context, now);
            }

            // Fixed reference string whose width limits the text size, so the size does not depend
            // on the month label's length.
            sampleText = "ABCDEFGHIJKLMNOPR";

            // 16 dp margin used at the left of the month labels and at the right of the app name.
            padding = DensityUtil.toPixels(context.getResources(), 16);
        }
    }

    public void setScrollOffset(float fOffset) {
        this.scrollOffset = fOffset;
        postInvalidate();
    }

    /**
     * Moves the passed calendar forward one month and then back two, so the caller's calendar ends
     * one month before the month it held.
     */
    public void setCalendar(Calendar currentMonth) {

        Context context = getContext();

        if (AppPreferences.getInstance().getBooleanResource(context, StringResources.pref_home_engcal_eng_key)) {
                /*english digits*/

            currentMonthLabel = formatEnglishMonth(context, currentMonth);
            currentMonth.add(Calendar.MONTH, +1);
            nextMonthLabel = formatEnglishMonth(context, currentMonth);
            currentMonth.add(Calendar.MONTH, -2);
            previousMonthLabel = formatEnglishMonth(context, currentMonth);

        } else {
            currentMonthLabel = formatAssameseMonth(context, currentMonth);
            currentMonth.add(Calendar.MONTH, +1);
            nextMonthLabel = formatAssameseMonth(context, currentMonth);
            currentMonth.add(Calendar.MONTH, -2);
            previousMonthLabel = formatAssameseMonth(context, currentMonth);
        }

        // Resets the slide so the new current label sits in place.
        this.scrollOffset = 0f;
        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        {
            paint.setColor(Color.WHITE);

            // Text may use 90% of the height and, for the sample string, half the width.
            float maxTextHeight = getHeight() * .9f;
            float maxTextWidth = (getWidth() / 3f) * 1.5f;

            // The size starts at the height limit over the golden ratio and drops one pixel at a
            // time until the sample string fits the width limit.
            float textSize = maxTextHeight / 1.618f;
            paint.setTextSize(textSize);
            paint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);

            paint.setTypeface(FontManager.getInstance().getBoldTypeface(getContext()));
            while (textBounds.width() > maxTextWidth) {
                textSize = textSize - 1;
                paint.setTextSize(textSize);
                paint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);
            }
            paint.setTextSize(textSize);


            paint.getTextBounds(appName, 0, appName.length(), textBounds);

            float appNameWidth = textBounds.width();

            // Half the height left over by the app name's bounds, or 0 when the text is taller
            // than the view; it sets the shared baseline of all labels.
            float verticalPadding = getHeight() - textBounds.height();
            verticalPadding = verticalPadding < 0 ? 0 : verticalPadding / 2f;
            canvas.drawText(appName, getWidth() - appNameWidth - padding, getHeight() - verticalPadding, paint);
            paint.setTextSize(textSize);
            // With height 80 and offset 0.5, every month label moves down 40 px, halfway from its
            // slot toward the next slot.
            float offset = getHeight() * scrollOffset;
            canvas.drawText(currentMonthLabel, padding, getHeight() - verticalPadding + offset, paint);
            // The next label sits one view height below the current one and the previous label one
            // height above, so both stay out of view until the offset moves them in.
            canvas.drawText(nextMonthLabel, padding, getHeight() + getHeight() - verticalPadding + offset, paint); //next
            canvas.drawText(previousMonthLabel, padding, -verticalPadding + offset, paint); //previous

        }

    }
}
