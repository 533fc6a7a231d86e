/*
 * Draws one day cell of a seven-column month grid: background layers, a day number or festival
 * image, a small secondary date label, an optional Hijri date and Saturday mark, and a bottom
 * event title. The constructor calls initAnimator. That method reads the shared CalendarConfig and
 * derives this cell's day and secondary day from cellIndex and calendarData. setEntries then
 * supplies festival entries once and starts a staggered fade-in. With two or more entries, the
 * fade-in hands over to a repeating cycle that swaps the shown entry every three seconds.
 * Attaching the view restarts that cycle and detaching stops it.
 */
package com.talmelio.v2.basecal.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.talmelio.basecal.StringResources;
import com.talmelio.v2.help.database.model.CellData;

import app.bitmap.BitmapCache;
import app.bitmap.HijriCalendar;
import app.model2.WidgetSettings;
import app.settings.DigitFormatter;
import com.talmelio.widgets.FontManager;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DayCellView extends ThemedCellView implements View.OnClickListener {
    private Paint borderPaint, dayPaint, bitmapPaint, eventPaint, monthPaint, yearPaint;
    private float labelOffset;
    private byte day, secondaryDay;
    /**
     * One seventh of the screen width, not the measured view width; the border, gradient, image
     * size and day text shrink loop all use it.
     */
    private float cellWidth;
    private int cellIndex;
    /**
     * Translucent wash (alpha 0x64) drawn over disabled cells in the light theme; the dark theme
     * uses an opaque grey instead.
     */
    private int disabledColor = 0x64f5f5f5;
    private int selectedColor = 0xffe3f2fd;
    private WidgetSettings calendarData;
    private CalendarConfig config;
    private boolean nextMonth, today;
    /**
     * Null until the first setEntries call that brings data; entryIndex picks the entry drawn, and
     * cycleAdvanced keeps the cycle listener to one step per animation pass.
     */
    private CellEntry[] cellEntries = null;
    private int entryIndex = 0;
    private String dayLabel;
    private String monthName;
    private String secondaryMonth, secondaryYear;
    private boolean hasEvent = false;
    private ValueAnimator cycleAnimator = new ValueAnimator();
    private boolean cycleAdvanced = false;
    private ValueAnimator fadeInAnimator = new ValueAnimator();
    private ValueAnimator todayAnimator = new ValueAnimator();
    /**
     * fadeInAlpha stays 0 until setEntries starts the fade, so an entry image is invisible before
     * then; todayAlpha sets the strength of the today tint.
     */
    private int fadeInAlpha = 0, todayAlpha = 0;
    /**
     * RGB triples for the today tint, combined with todayAlpha in onDraw.
     */
    private final int[] lightTodayColors = { 255, 241, 118 };
    private final int[] darkTodayColors = { 66, 66, 66 };
    private int hijriDay;
    private String hijriText;
    private boolean isFourthSaturday;
    private boolean isSecondSaturday;
    private Rect textBounds = new Rect();
    private RectF viewRect = new RectF();

    public DayCellView(Context context, WidgetSettings calendarData, int cellIndex, boolean isEnabled, String label) {
        super(context);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        monthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        yearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cellIndex = cellIndex;
        this.calendarData = calendarData;
        setEnabled(isEnabled);
        initAnimator(context);
    }

    /**
     * Builds a horizontal shader over the last 32 px of the cell, fading from the end color to
     * fully transparent, so a long event title fades out at the right edge. The end color is red
     * for enabled cells in the first column (cellIndex % 7 == 0) or with hasEvent set. The shader
     * must be rebuilt whenever hasEvent changes, which setEntries does.
     */
    private void updateGradient() {
        int colorBegin = darkTheme ? 0xffbdbdbd : fontColor;
        int colorEnd = isEnabled() ? (cellIndex % 7 == 0 || hasEvent ? (darkTheme ? 0xffef9a9a : 0xffd32f2f)
                : colorBegin) : colorBegin;
        LinearGradient shader = new LinearGradient(cellWidth - 32f, 16f, cellWidth, 16f,
                colorEnd, 0, Shader.TileMode.CLAMP);
        eventPaint.setShader(shader);
    }

    /**
     * Starts the 0-to-255 image fade after cellIndex * 5 ms, so cells fade in one after another;
     * cell 20, for example, waits 100 ms. At the end, alpha is pinned to 255. The entry cycle
     * starts only if there are at least two entries and the view is still attached; otherwise
     * onAttachedToWindow starts it later.
     */
    private void startFadeIn(final CellEntry[] entries) {
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeInAlpha = 255;
                if (entries.length > 1 && isAttachedToWindow()) {
                    cycleAnimator.start();
                }
            }
        });
        fadeInAnimator.setStartDelay(cellIndex * 5);
        fadeInAnimator.start();
    }

    @Override
    void initAnimator(Context context) {
        super.initAnimator(context);
        config = new CalendarConfig.Builder().build();
        // The border color depends first on the Hijri switch, and the dark theme then overrides
        // it.
        borderPaint.setColor(config.isShowHijri() ? 0xff6d6d6d : 0xcfcfcfcf);
        borderPaint.setColor(darkTheme ? 0x75616161 : borderPaint.getColor());
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        dayPaint.setAntiAlias(true);
        dayPaint.setTypeface(FontManager.getInstance().loadTypeface(getContext(), config.getPrimaryFontName()));
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setColor(darkTheme ? 0xffbdbdbd : fontColor);
        dayPaint.setFakeBoldText(true);
        monthPaint.setTypeface(FontManager.getInstance().loadTypeface(getContext(), config.getSecondaryFontName()));
        monthPaint.setFakeBoldText(true);
        monthPaint.setColor(isEnabled() ? 0xff9e9e9e : 0xffe0e0e0);
        monthPaint.setTextAlign(Paint.Align.LEFT);
        monthPaint.setAntiAlias(true);
        eventPaint.setAntiAlias(true);
        eventPaint.setTypeface(FontManager.getInstance().getDefaultTypeface(getContext()));
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        cellWidth = metrics.widthPixels / 7f;
        labelOffset = (getHeight() - getHeight() / 2.618f) * 0.65f;
        updateGradient();
        // Day of the month shown in this cell, including the trailing days of the previous and next month
        day = (byte) (cellIndex - calendarData.getFlags() + 1);
        // getFlags() acts here as the count of leading cells before day 1 and getMonth() as the
        // month's length. With getFlags() 3 and getMonth() 30, cell 3 gives 1. Cell 0 gives -2 and
        // cell 33 gives 31; both are out of range, so they are cleared to 0 for the fallbacks
        // below.
        day = day > 0 && day <= calendarData.getMonth() ? day : 0;
        int daysInMonth = calendarData.getMonth() + calendarData.getFlags();
        // Trailing cells restart at 1: with daysInMonth 33, cell 33 shows 1 and cell 34 shows 2.
        if (day == 0 && cellIndex >= daysInMonth) {
            day = (byte) (cellIndex - daysInMonth + 1);
        }
        // Leading cells count back from getDay(), used as the previous month's last day: with
        // getFlags() 3 and getDay() 31, cell 0 shows 29 and cell 2 shows 31.
        if (day == 0 && cellIndex < calendarData.getFlags()) {
            int diff = calendarData.getFlags() - cellIndex;
            day = (byte) (calendarData.getDay() + 1 - diff);
        }
        // The secondary date is an offset from getTheme(); once it passes getWeekStart() it wraps
        // once and sets nextMonth. With getTheme() 15 and getWeekStart() 30, cell 10 gives 25 in
        // the current month. Cell 20 gives 35, which is shown as 5 in the next month.
        secondaryDay = (byte) (calendarData.getTheme() + cellIndex);
        if (secondaryDay > calendarData.getWeekStart()) {
            secondaryDay -= calendarData.getWeekStart();
            nextMonth = true;
        } else {
            nextMonth = false;
        }
        dayLabel = DigitFormatter.format(day, getContext());
        // nextMonth chooses which of the first two names in getEvents() labels this cell.
        monthName = calendarData.getEvents()[!nextMonth ? 0 : 1];
        if (config.isShowHijri()) {
            yearPaint.setFakeBoldText(true);
            yearPaint.setAntiAlias(true);
            yearPaint.setTextAlign(Paint.Align.RIGHT);
            yearPaint.setColor(isEnabled() ? 0xff828282 : 0xffe0e0e0);
            yearPaint.setTypeface(FontManager.getInstance().loadTypeface(getContext(), config.getPrimaryFontName()));
        }
        // Repeats forever, which is why onDetachedFromWindow must cancel it.
        cycleAnimator.setDuration((long) 3000);
        cycleAnimator.setRepeatCount(-1);
        cycleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (cellEntries != null && cellEntries.length > 0) {
                    // ACTIVE_INDEX goes 0 to 100 to 0 every 3s. Passing 100, halfway, moves to the
                    // next entry once a cycle, wrapping to 0.
                    if (animation.getAnimatedFraction() >= 0.5f && !cycleAdvanced) {
                        cycleAdvanced = true;
                        entryIndex = (entryIndex + 1 >= cellEntries.length ? 0 : entryIndex + 1);
                        postInvalidate();
                    } else if (animation.getAnimatedFraction() < 0.5f) {
                        cycleAdvanced = false;
                    }
                }
            }
        });
        fadeInAnimator.setDuration((long) 400);
        cycleAnimator.setValues(PropertyValuesHolder.ofInt("ACTIVE_INDEX", 0, 100, 0));
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                fadeInAlpha = (Integer) animation.getAnimatedValue("FADE_IN_ALPHA");
                postInvalidate();
            }
        });
        fadeInAnimator.setValues(PropertyValuesHolder.ofInt("FADE_IN_ALPHA", 0, 255));
        // Over 3 s the tint pulses through 0, 255, 50, 255, 50 and settles at 150; the end
        // listener sets 150 so the tint keeps that level afterwards.
        todayAnimator.setDuration((long) 3000);
        todayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                todayAlpha = (Integer) animation.getAnimatedValue("TODAY_ALPHA");
                postInvalidate();
            }
        });
        todayAnimator.setValues(PropertyValuesHolder.ofInt("TODAY_ALPHA", 0, 255, 50, 255, 50, 150));
        todayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                todayAlpha = 150;
            }
        });
        // Only last-column cells with both the secondary and Saturday-mark switches check for a
        // second or fourth Saturday. DAY_OF_WEEK 7 is Calendar.SATURDAY, and WEEK_OF_MONTH depends
        // on the calendar's first day of week. For all other cells, both flags stay false.
        if (cellIndex % 7 == 6 && config.isShowSecondary() && config.isShowSaturdayMarks()) {
            Calendar calendar = HijriCalendar.getInstance().toCalendar(calendarData, cellIndex);
            isSecondSaturday = calendar.get(Calendar.DAY_OF_WEEK) == 7 && calendar.get(Calendar.WEEK_OF_MONTH) == 2;
            isFourthSaturday = calendar.get(Calendar.DAY_OF_WEEK) == 7 && calendar.get(Calendar.WEEK_OF_MONTH) == 4;
        }
        // Loaded for every cell, though onDraw uses them only when drawSaturdayLabel holds.
        secondSaturdayLabel = getContext().getString(StringResources.sat_second);
        fourthSaturdayLabel = getContext().getString(StringResources.sat_forth);
    }

    private String secondSaturdayLabel;
    private String fourthSaturdayLabel;

    public byte getDay() {
        return day;
    }

    /**
     * Built on the first call and cached: the month name chosen by nextMonth, the formatted
     * secondary day and a day suffix string; later calls return the cached text.
     */
    public String getSecondaryMonth() {
        if (secondaryMonth == null) {
            secondaryMonth = calendarData.getEvents()[!nextMonth ? 0 : 1] + " "
                    + DigitFormatter.format(secondaryDay, getContext()) + " "
                    + getContext().getString(StringResources.day_str);
        }
        return secondaryMonth;
    }

    public String getSecondaryYear() {
        return secondaryYear;
    }

    public boolean isNextMonth() {
        return nextMonth;
    }

    public interface CellClickListener {
    }

    /**
     * One festival entry: its title already carries the day label, and drawableId stays 0 when no
     * icon name is given or the name does not resolve.
     */
    private static class CellEntry {
        String title;
        int drawableId;
    }

    /**
     * Builds entries only on the first call that brings data; later calls, and calls with an empty
     * list, change nothing. eventInLoop tests bit day-1 of colorFlag, so day 5 checks mask 16. It
     * sets hasEvent once at least one entry is built. Afterwards the gradient is rebuilt for the
     * new hasEvent and the fade-in starts.
     */
    public void setEntries(List<CellData> cellData, long colorFlag) {
        boolean eventInLoop = isBitSet(this.day - 1, colorFlag);
        if (cellEntries == null && cellData.size() > 0) {
            cellEntries = new CellEntry[cellData.size()];
            int index = 0;
            for (CellData festival : cellData) {
                CellEntry entry = new CellEntry();
                entry.title = dayLabel + " " + festival.getT();
                if (!TextUtils.isEmpty(festival.getI())) {
                    // Resolves the icon name as a drawable in this app's package; getIdentifier
                    // returns 0 when no such resource exists.
                    entry.drawableId = getContext().getResources().getIdentifier(festival.getI(), "drawable",
                            getContext().getPackageName());
                }
                hasEvent |= eventInLoop;
                cellEntries[index] = entry;
                index++;
            }
            updateGradient();
            if (cellEntries != null && cellEntries.length > 0) {
                startFadeIn(cellEntries);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the cycle that detaching cancelled, but only after the fade-in has finished and
        // when there are at least two entries to swap.
        if (cellEntries != null && cellEntries.length > 1 && fadeInAlpha == 255 && !cycleAnimator.isStarted()) {
            cycleAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite cycle so it no longer posts invalidations for a view that is off
        // screen.
        cycleAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted in order: base, selection, disabled wash, then the today tint at
        // todayAlpha, so each later layer covers the ones before it.
        canvas.drawColor(darkTheme ? 0xff212121 : 0xffffffff);
        if (isSelected()) {
            canvas.drawColor(darkTheme ? 0xff424242 : selectedColor);
        }
        if (!isEnabled()) {
            canvas.drawColor(darkTheme ? 0xff303030 : disabledColor);
        }
        if (today) {
            int[] colors = darkTheme ? darkTodayColors : lightTodayColors;
            canvas.drawColor(Color.argb(todayAlpha, colors[0], colors[1], colors[2]));
        }
        boolean drawSaturdayLabel = isEnabled() && cellIndex % 7 == 6 && config.isShowSecondary()
                && config.isShowSaturdayMarks() && (isSecondSaturday || isFourthSaturday);
        viewRect.set(0, 0, cellWidth, getHeight());
        canvas.drawRect(viewRect, borderPaint);
        float dayTextSize = getHeight() / fontFactor;
        dayPaint.setTextSize(dayTextSize);
        // Shrinks the day text 1 px at a time until a two-digit sample fits within 75% of
        // cellWidth, so the widest day number stays inside narrow cells.
        while (dayPaint.measureText("৩৩") >= cellWidth * 0.75f) {
            dayPaint.setTextSize(--dayTextSize);
        }
        // Enabled cells use the theme text color and disabled ones grey; enabled first-column or
        // event cells switch to red, matching the gradient end color.
        int color = isEnabled() ? (darkTheme ? 0xffbdbdbd : fontColor)
                : (darkTheme ? 0xff616161 : 0xffcfcfcf);
        color = (isEnabled() && (cellIndex % 7 == 0 || hasEvent)) ? (darkTheme ? 0xffef9a9a : 0xffd32f2f) : color;
        // entryIndex is changed only by the cycle listener, which wraps it to stay below
        // cellEntries.length.
        CellEntry entry = cellEntries == null ? null : cellEntries[entryIndex];
        if ((entry != null) && entry.drawableId != 0) {
            // With a view height of 100, imageHeight is about 47.7, spaceTop about 23.9, and the
            // image band (height minus imageHeight) about 52.25. The bitmap is centred
            // horizontally and within that band below spaceTop, drawn at fadeInAlpha.
            float width = cellWidth * 0.75f;
            float imageHeight = (getHeight() / 2.618f) * 1.25f;
            float spaceTop = imageHeight / 2f;
            float height = spaceTop + getHeight() - imageHeight - spaceTop;
            int drawableId = entry.drawableId;
            Bitmap bitmap = BitmapCache.getInstance().getRoundedBitmap(getContext(), drawableId, (int) width,
                    (int) height, darkTheme);
            if (bitmap != null) {
                bitmapPaint.setAlpha(fadeInAlpha);
                canvas.drawBitmap(bitmap, (cellWidth - bitmap.getWidth()) / 2f,
                        spaceTop + (height - bitmap.getHeight()) / 2f, bitmapPaint);
            } else {
                // When the cache yields no bitmap, the day number is drawn exactly as in the
                // no-image branch.
                dayPaint.setFakeBoldText(true);
                dayPaint.setColor(color);
                // isShowNumeric switches from the formatted label to plain ASCII digits; a
                // baseline at half height plus a quarter of the text size roughly centres the
                // digits vertically.
                canvas.drawText(!config.isShowNumeric() ? dayLabel : String.valueOf(day), getWidth() / 2,
                        getHeight() / 2 + (dayTextSize / 4), dayPaint);
            }
        } else {
            dayPaint.setFakeBoldText(true);
            dayPaint.setColor(color);
            canvas.drawText(!config.isShowNumeric() ? dayLabel : String.valueOf(day), getWidth() / 2,
                    getHeight() / 2 + (dayTextSize / 4), dayPaint);
        }
        // Smaller when secondary dates are shown: a height of 70 gives 10 with the switch on and
        // 14 with it off.
        float textSize = getHeight() / (config.isShowSecondary() ? 7f : 5f);
        monthPaint.setTextSize(textSize);
        // Defaults to the secondary day padded to two ASCII digits, such as 05; on day 1 of the
        // secondary month, the month name replaces it when either the Hijri number is drawn or
        // secondary dates are shown.
        String subLabel = String.format(Locale.ENGLISH, "%02d", secondaryDay);
        // hijriDay 0 means no Hijri date was set, so nothing is drawn on the right; yearPaint is
        // right-aligned, so its x is the right edge minus 8.
        if (isEnabled() && config.isShowHijri() && hijriDay != 0) {
            yearPaint.setTextSize(textSize);
            canvas.drawText(config.isShowNumeric() ? String.format(Locale.ENGLISH, "%02d", hijriDay) : hijriText,
                    getWidth() - 8, textSize + 2, yearPaint);
            subLabel = secondaryDay == 1 ? monthName : subLabel;
        } else if (config.isShowSecondary()) {
            subLabel = secondaryDay == 1 ? monthName : subLabel;
        }
        monthPaint.setColor(isEnabled() ? (darkTheme ? 0xffbdbdbd : 0xff9e9e9e)
                : (darkTheme ? 0xff616161 : 0xffe0e0e0));
        canvas.drawText(subLabel, 8, textSize + 2, monthPaint);
        // The alpha is saved because the Saturday label draws at alpha 125 in the day color;
        // monthPaint's color is set again at the start of the next draw.
        int alpha = monthPaint.getAlpha();
        if (drawSaturdayLabel) {
            String labelSaturday = isSecondSaturday ? secondSaturdayLabel : fourthSaturdayLabel;
            // monthPaint is left-aligned, so the label is placed at the right by measuring its
            // bounds and starting it at width - 8 - textWidth.
            monthPaint.getTextBounds(labelSaturday, 0, labelSaturday.length(), textBounds);
            float textWidth = textBounds.width();
            monthPaint.setColor(dayPaint.getColor());
            monthPaint.setAlpha(125);
            canvas.drawText(labelSaturday, getWidth() - 8 - textWidth, textSize + 2, monthPaint);
        }
        monthPaint.setAlpha(alpha);
        // The title uses eventPaint's gradient shader, so it fades at the right edge; its baseline
        // sits half a text size above the bottom.
        if (isEnabled() && entry != null) {
            textSize = getHeight() / 8f;
            eventPaint.setTextSize(textSize);
            canvas.drawText(entry.title, 8, getHeight() - 0 - textSize / 2f, eventPaint);
        }
        // While a ripple plays, a light grey wash at the animated alpha covers the cell;
        // dayPaint's color is reset before its next text draw.
        if (isEnabled() && animating) {
            dayPaint.setColor(withAlpha(this.alpha));
            canvas.drawRect(0, 0, getWidth(), getHeight(), dayPaint);
        }
    }

    public void setCellClickListenr(CellClickListener clickListener) {
    }

    /**
     * A value of 0 hides the Hijri number in onDraw; otherwise onDraw shows either this formatted
     * text or a plain two-digit form, depending on the numeric switch.
     */
    public void setHijriDate(int date) {
        this.hijriDay = date;
        this.hijriText = DigitFormatter.formatWithPattern(date, "%02d", getContext());
    }

    public void setSecondaryYear(String previous) {
        secondaryYear = previous;
    }

    public void setSubtitleMonth(String currentMonthName) {

    }

    /**
     * Restarts the tint pulse on every call; onDraw paints the tint only while today is true.
     */
    public void setToday(boolean today) {
        this.today = today;
        todayAnimator.start();
    }
}
