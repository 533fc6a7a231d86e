/*
 * Draws one month as a grid of seven columns and six rows of day numbers, and turns a tap on a day
 * into a date callback. The constructor sets up the paint, the digit labels, the preference flags,
 * the ripple animator and an event bitmask for the current month. setUpWith later replaces the
 * month fields and the mask for another month. onDraw lays out cells from those shared fields.
 * onTouchEvent and isOnDay pick a cell and start the ripple, and the ripple's end listener passes
 * the chosen day to the DateClickListener.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.widgets.FontManager;

import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;
import app.settings.keys.CalendarKeys;
import app.bitmap.LanvomexFormatter;
import app.services.AppServices;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeEngCal extends View {

    /**
     * Receives the tapped date; month is the zero-based Calendar.MONTH value and day is parsed
     * from the tapped cell's label.
     */
    public interface DateClickListener {
        void onDateClick(Context context, int year, int month, int day);
    }

    private RectF cellRect = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Rect textBounds = new Rect();

    /**
     * Reference label measured in onDraw to pick one text size that fits a single cell for every
     * day.
     */
    private String headerLabel = "";
    private int daysInMonth = 0;
    /**
     * Day of month to draw as today, or -1 so that no cell matches; only setUpWith changes it, so
     * no day is marked before that call.
     */
    private int todayDay = -1;
    /**
     * Number of empty cells before day 1 in the first row, 0 to 6, taken as Calendar.DAY_OF_WEEK
     * minus one.
     */
    private int firstDayOffset = 0;
    /**
     * Labels for days 1 to 31 at indexes 0 to 30; onDraw and notifyDateClicked index them by day
     * minus one.
     */
    private List<String> dayLabels = new ArrayList<>();
    private DateClickListener dateClickListener;

    /**
     * When positive, used in place of the view height so the six rows fill only this height.
     */
    private float maxAvailableHeight;
    private boolean saturdayHighlight;
    private String appCode;
    private int month, year;
    private int themeColor;
    /**
     * Bit n set means day n+1 has an event; read from preferences under a key built from the month
     * and, in the local flavor, the getPanjikaName value.
     */
    private long eventMask;

    /**
     * Animates the ripple radius and alpha; its end listener fires the date callback, so a tap is
     * reported only after the 400 ms ripple.
     */
    private ValueAnimator animator = new ValueAnimator();

    private float rippleRadius = 0f;
    private float touchX = 0, touchY = 0;
    /**
     * Grid cell index (row * 7 + column, counting the leading empty cells) of the last cell
     * hit-tested by isOnDay, or -1.
     */
    private int selectedIndex = -1;
    /**
     * True while the ripple runs; it blocks new touches and makes onDraw paint the ripple.
     */
    private boolean animating = false;
    private int rippleAlpha = 100;
    /**
     * Set on a down over a day cell; an up only starts the ripple while it is set.
     */
    boolean pressed = false;

    public HomeEngCal(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Fill for highlighted columns: a fainter white for column 5 when the app code is CALBD,
     * otherwise a slightly stronger translucent white.
     */
    private int dayColor(int index) {
        return ("CALBD".equalsIgnoreCase(appCode) && index == 5) ? 0x15FFFFFF : 0x21FFFFFF;
    }

    private int withAlpha(int alpha) {
        return Color.argb(alpha, 200, 200, 200);
    }

    /**
     * Tests bit index of eventMask; for example index 3 gives bit 8, which is true when the mask
     * has that bit set.
     */
    private boolean hasEvent(int index) {
        long bit = (int) Math.pow(2, index);
        return bit == (eventMask & bit);
    }

    private void init(Context context) {

        setClickable(true);

        paint.setColor(Color.WHITE);
        paint.setTypeface(FontManager.getInstance().getDefaultTypeface(context));


        {
            // Defaults to the current month so the view can draw before setUpWith; the offset
            // comes from today's weekday, not from the weekday of day 1.
            Calendar now = Calendar.getInstance(Locale.ENGLISH);

            firstDayOffset = now.get(Calendar.DAY_OF_WEEK) - 1;

            daysInMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);

            month = now.get(Calendar.MONTH);
            year = now.get(Calendar.YEAR);

        }

        {
            AppPreferences instance = AppPreferences.getInstance();
            // When set, labels are plain ASCII numbers; otherwise DigitFormatter renders each
            // number.
            boolean engDigit = instance.getBooleanResource(context, StringResources.pref_home_engcal_eng_key);
            // reference label used to fit the day text size
            headerLabel = DigitFormatter.format(33, context);


            // Builds 31 labels whatever the month; daysInMonth limits how many are drawn.
            for (int d = 1; d < 32; d++) {
                String dayNumber = engDigit ? "" + d : DigitFormatter.format(d, context);
                dayLabels.add(dayNumber);
            }
        }


        {
            saturdayHighlight = AppPreferences.getInstance().getBoolean2(context, context.getString(StringResources.pref_sec_for_sat));
            appCode = getContext().getString(StringResources.default_app_code);
            ThemeColors instance = ThemeColors.getInstance();
            // Theme primary colour, used for today's number and today's event dot.
            themeColor = instance.primaryColorFor(context, instance.resolveThemeId(context, "com.talmelio.cal.theme.current.03"));
        }


        {
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Reads the two value holders named in startRipple; these names must match the
                    // ones given there.
                    rippleRadius = (float) animation.getAnimatedValue("RADIUS");
                    rippleAlpha = (int) animation.getAnimatedValue("ALPHA");
                    postInvalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    animating = false;
                    // Converts the grid cell back to a day index; with offset 3 and cell 10 the
                    // index is 7, which is the label for day 8.
                    notifyDateClicked(selectedIndex - firstDayOffset);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;
                    // Holds 75 until the first update writes the animated alpha.
                    rippleAlpha = 75;
                }
            });
        }

        {
            // Event mask for the current month, 0 when no value is stored.
            String name = isLocalFlavor(context) ? AppPreferences.getInstance().getPanjikaName(context) : "";
            String key = CalendarKeys.getInstance().getKey(Calendar.getInstance(Locale.ENGLISH), name);
            eventMask = AppPreferences.getInstance().getLongWithDefault(context, key, 0);
        }
    }

    /**
     * The ripple grows from the touch point to one seventh of the view width, about one cell
     * width, while alpha falls from 100 to 0.
     */
    private void startRipple(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int width = getWidth();
        float fMaxRadius = width / 7f;
        animator.setValues(PropertyValuesHolder.ofFloat("RADIUS", 0, fMaxRadius), PropertyValuesHolder.ofInt("ALPHA", 100, 0));
        animator.start();
    }

    /**
     * Maps the touch to a cell and stores it in selectedIndex even on a miss; with width 700, grid
     * height 600 and offset 2, a touch at (250, 150) gives row 1, column 2, cell 9 and day index
     * 7.
     */
    private boolean isOnDay(MotionEvent event) {
        float maxHeight = maxAvailableHeight > 0 ? maxAvailableHeight : getHeight();
        float fHeight = maxHeight / 6f;
        float fWidth = getWidth() / 7f;
        int i = (int) (event.getY() / fHeight);
        int j = (int) (event.getX() / fWidth);
        int selectedCellIndex = i * 7 + j;
        int logicalPos = selectedCellIndex - firstDayOffset;
        // The cell is accepted when it maps to a day of the shown month.
        boolean result = logicalPos >= 0 && logicalPos < daysInMonth;
        selectedIndex = selectedCellIndex;
        return result;
    }

    @SuppressWarnings("all")
    private boolean isHighlightedDay(int index) {
        // Columns that get the weekend fill: 5 and 6 for CALBD, otherwise column 0 only.
        return "CALBD".equalsIgnoreCase(appCode) ? (index == 5 || index == 6) : index == 0;
    }

    /**
     * True when the resource flag is set and the app code is not exactly CALBD; this compare is
     * case-sensitive, unlike the app-code checks above.
     */
    private boolean isLocalFlavor(Context context) {
        return context.getResources().getBoolean(BoolIds.calendar_local_flavor) &&
                !"CALBD".equals(context.getString(StringResources.default_app_code));
    }

    private void notifyDateClicked(int index) {
        if (dateClickListener != null) {
            try {
                // The index is a day index from 0 to 30; a label that does not parse or an index
                // out of range throws and is swallowed below, so no event is logged and no
                // callback runs.
                int day = Integer.parseInt(dayLabels.get(index));
                AppServices.logEvent(getContext(), "HOME_CAL_CLICK", new Bundle());
                dateClickListener.onDateClick(getContext(), year, month, day);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the same geometry as isOnDay, so drawn cells and hit-tested cells line up.
        float maxHeight = maxAvailableHeight > 0 ? maxAvailableHeight : getHeight();
        float cellHeight = maxHeight / 6f;
        float cellWidth = getWidth() / 7f;


        paint.setTextSize(cellHeight / 1.618f);
        paint.setTypeface(FontManager.getInstance().getBoldTypeface(getContext()));

        paint.getTextBounds(headerLabel, 0, headerLabel.length(), textBounds);
        // The size restarts from the label's measured pixel height; if the label already fits,
        // that height becomes the text size, otherwise the loop steps down one pixel at a time.
        float textSize = textBounds.height();
        while (textBounds.width() > cellWidth || textBounds.height() > cellHeight) {
            textSize = textSize - 1;
            paint.setTextSize(textSize);
            paint.getTextBounds(headerLabel, 0, headerLabel.length(), textBounds);
        }
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);

        float fX, fY, fW, fR;

        // Half the measured label width; each highlight is a square with this half-size around the
        // cell centre, not the whole cell.
        fW = textBounds.width() / 2f;

        paint.setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));

        // i counts drawn days and j counts grid cells; cells before firstDayOffset are skipped
        // without advancing i, so with offset 3 and 30 days the days fill cells 3 to 32.
        for (int i = 0, j = 0; i < daysInMonth; j++) {
            if (j >= firstDayOffset) {
                String label = dayLabels.get(i);
                int column = j % 7;
                int row = j / 7;
                fR = cellWidth / 6;
                fX = cellWidth * column + cellWidth / 2;
                fY = cellHeight * row + cellHeight / 2;

                float fBottom = fY + fW;
                cellRect.set(fX - fW, fY - fW, fX + fW, fBottom);

                if (animating) {
                    if (j == selectedIndex) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(withAlpha(rippleAlpha));
                        canvas.drawRoundRect(cellRect, fR, fR, paint);
                        paint.setColor(Color.WHITE);
                    }
                }


                boolean isToday = false;

                /*Highlight today*/
                if (i + 1 == todayDay) {
                    isToday = true;

                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xC8FFFFFF);
                    canvas.drawRoundRect(cellRect, fR, fR, paint);
                    paint.setColor(Color.WHITE);
                }

                /*Highlight weekend*/
                if (isHighlightedDay(column)) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(dayColor(column));

                    canvas.drawRoundRect(cellRect, fR, fR, paint);
                    paint.setColor(Color.WHITE);
                }

                /*Highlight Sat*/
                if (saturdayHighlight) {
                    if (column == 6) { // Saturday
                        if (row == 1 || row == 3) {
                            paint.setStyle(Paint.Style.FILL);
                            paint.setColor(0x15FFFFFF);
                            canvas.drawRoundRect(cellRect, fR, fR, paint);
                            paint.setColor(Color.WHITE);
                        }
                    }
                }


                // Moves the baseline down by a quarter of the text height so the glyphs sit about
                // centred on the cell centre.
                fY = fY - (textBounds.height() / 4f) + textBounds.height() / 2f;
                paint.setColor(isToday ? themeColor : Color.WHITE);
                canvas.drawText(label, fX, fY, paint);

                // The dot is centred midway between the baseline and the highlight's bottom edge
                // and is half the highlight wide; cellRect is reused here and is set again for the
                // next cell at the top of the loop.
                if (hasEvent(i)) {
                    float fH1 = fBottom - fY;
                    float fY1 = fY + fH1 / 2f;
                    float fR1 = fH1 / 8f;
                    cellRect.set(fX - fW / 4f, fY1 - fR1, fX + fW / 4f, fY1 + fR1);
                    paint.setColor(isToday ? themeColor : 0x75FFFFFF);
                    canvas.drawRoundRect(cellRect, fR1, fR1, paint);
                }

                i = i + 1;

            }
        }

        // The ripple circle is drawn last, over all cells, at the raw touch point.
        if (animating) {
            if (selectedIndex >= 0) {
                int column = selectedIndex % 7;
                int row = selectedIndex / 7;
                paint.setColor(withAlpha(rippleAlpha));
                canvas.drawCircle(touchX, touchY, rippleRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Every touch is refused while the ripple runs, so only one tap is reported per ripple.
        if (animating) return false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (!animating && isOnDay(event)) {
                pressed = true;
                // Clears the index that isOnDay just set; the matching up event sets it again.
                selectedIndex = -1;
            }
        }

        // The up must also land on a day cell, though not the same one; the cell under the up is
        // the one reported.
        if (pressed && event.getAction() == MotionEvent.ACTION_UP) {
            if (isOnDay(event)) {
                pressed = false;
                startRipple(event);
                return true;
            }
        }

        // Events not consumed above fall through to the View handling enabled by setClickable in
        // init.
        return super.onTouchEvent(event);
    }

    public void setDateClickListener(DateClickListener dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    public void setMaxAvailableHeight(float d) {
        this.maxAvailableHeight = d;
    }

    /**
     * The offset comes from calToDisplay's own weekday, so the grid starts at the right column
     * only when the calendar holds the first of its month; nothing here requests a redraw.
     */
    public void setUpWith(Calendar calToDisplay) {
        Calendar now = Calendar.getInstance(Locale.ENGLISH);

        // Today is marked when the given calendar is in the current month; otherwise it is -1 and
        // never matches.
        todayDay = LanvomexFormatter.getInstance().isSameMonth(now, calToDisplay) ? now.get(Calendar.DATE) : -1;

        firstDayOffset = calToDisplay.get(Calendar.DAY_OF_WEEK) - 1;

        daysInMonth = calToDisplay.getActualMaximum(Calendar.DAY_OF_MONTH);

        month = calToDisplay.get(Calendar.MONTH);
        year = calToDisplay.get(Calendar.YEAR);
        {
            String name = isLocalFlavor(getContext()) ? AppPreferences.getInstance().getPanjikaName(getContext()) : "";
            String key = CalendarKeys.getInstance().getKey(calToDisplay, name);
            eventMask = AppPreferences.getInstance().getLongWithDefault(getContext(), key, 0);
        }
    }


}
