/*
 * Draws seven weekday names across the width, with a faint underline under each and a solid white
 * underline under today's weekday. Names come from a resource array, or from fixed English
 * initials when the English-digits preference is on. Today's column is set in the constructor and
 * updated by setupWith.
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
import app.bitmap.LanvomexFormatter;

import java.util.Calendar;
import java.util.Locale;

public class HomeWeekBar extends View {

    /**
     * Index 0 is Sunday, matching Calendar.DAY_OF_WEEK minus one.
     */
    private String[] dayNames;
    private String sampleText;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    private int todayIndex = -1;
    private float sidePadding;

    public HomeWeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDayNames(context);
    }

    private void loadDayNames(Context context) {
        {
            paint.setColor(Color.WHITE);
            paint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));
        }
        {
            Calendar now = Calendar.getInstance(Locale.ENGLISH);
            dayNames = context.getResources().getStringArray(ArrayIds.day_name_shortest);
            // Taken from the resource array before any English replacement, so the text size
            // always follows that array's second name.
            sampleText = dayNames[1];

            if (AppPreferences.getInstance().getBooleanResource(context, StringResources.pref_home_engcal_eng_key)) {
                /*english digits*/
                dayNames = new String[]{"S", "M", "T", "W", "T", "F", "S"};
            }

            // Converting 0 dp gives no side padding.
            sidePadding = DensityUtil.toPixels(context.getResources(), 0);

            todayIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each of the seven cells gets an equal share of the width left after the side padding.
        float cellWidth = (getWidth() - (sidePadding * 2)) / 7f;

        float textSize = getHeight() / 1.618f;
        paint.setTextSize(textSize);
        paint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);

        paint.setTypeface(FontManager.getInstance().getBoldTypeface(getContext()));
        // The size restarts from the measured height, then drops one pixel at a time until the
        // sample fits both a cell and the bar height.
        textSize = textBounds.height();
        while (textBounds.width() > cellWidth || textBounds.height() > getHeight()) {
            textSize = textSize - 1;
            paint.setTextSize(textSize);
            paint.getTextBounds(sampleText, 0, sampleText.length(), textBounds);
        }

        // The baseline sits the leftover height over 1.5 above the bottom; with height 60 and text
        // height 30 the baseline is at 40.
        float verticalOffset = getHeight() - textBounds.height();
        verticalOffset = verticalOffset < 0 ? 0 : verticalOffset / 1.5f;
        paint.setTextSize(textSize);

        paint.setTextAlign(Paint.Align.CENTER);


        for (int i = 0; i < dayNames.length; i++) {
            String day = dayNames[i];
            float fX = sidePadding + cellWidth * i + cellWidth / 2;
            paint.setColor(Color.WHITE);
            canvas.drawText(day, fX, getHeight() - verticalOffset, paint);
            paint.setColor(0x42FFFFFF);
            // 3 px underline along the bottom edge, as wide as the sample text, in faint white.
            canvas.drawRect(fX - textBounds.width() / 2f, getHeight() - 3, textBounds.width() / 2f + fX, getHeight(), paint);
        }

        // Today's underline is drawn again in solid white over the faint one.
        if (todayIndex >= 0) {
            float fX = sidePadding + cellWidth * todayIndex + cellWidth / 2f;
            paint.setColor(Color.WHITE);
            canvas.drawRect(fX - textBounds.width() / 2f, getHeight() - 3, fX + textBounds.width() / 2f, getHeight(), paint);
        }


    }

    /**
     * Marks today's weekday when the given calendar is in the current month, and clears the mark
     * otherwise.
     */
    public void setupWith(Calendar calToDisplay) {
        todayIndex = -1;
        Calendar now = Calendar.getInstance(Locale.ENGLISH);
        if (LanvomexFormatter.getInstance().isSameMonth(calToDisplay, now)) {
            todayIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
        }
        postInvalidate();

    }
}
