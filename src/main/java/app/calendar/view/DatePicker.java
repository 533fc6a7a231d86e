/*
 * Keeps two linked sets of wheels, Bengali and Gregorian day, month and year, on the same date,
 * with a text view showing the result. When either set stops scrolling, its listener detaches all
 * listeners, clamps the day to the month length, converts the date and scrolls the other set. It
 * then reattaches the listeners 500 ms later, so its own programmatic scrolls do not fire them
 * again. Dates are held between two fixed bounds built in init. Callers set minYear, minMonth and
 * colorTheme first, then call init, which builds the adapters and wheels that setToDefault and the
 * update methods need.
 */
package app.calendar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import app.calendar.CalendarUtil;
import app.almanac.BengaliCalendar;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.ThemeColors;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.DrawableIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.basecal.ViewIds;
import com.talmelio.widgets.ext.WheelScrollListener;
import com.talmelio.widgets.ext.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker {
    private Handler handler;
    private WheelView bnYearWheel;
    private WheelScrollListener bnChangeListener;
    private WheelView engYearWheel;
    private WheelView engMonthWheel;
    private WheelScrollListener engChangeListener;
    /**
     * Shared day-number adapters; getDayAdapter and updateEngWheels read it, so init must create
     * it before either runs.
     */
    DayAdapters dayAdapters;
    private WheelView engDayWheel;
    private WheelView bnDayWheel;
    private WheelView bnMonthWheel;

    private View rootView;
    private Context context;
    /**
     * First and last Gregorian years on the year wheel; a year's position is year - minEngYear.
     */
    public final int minEngYear;
    public final int maxEngYear;
    /**
     * init sets this to 13 April of maxEngYear, and the listeners treat it as the latest allowed
     * date.
     */
    private Calendar minCalendar;
    /**
     * init sets this to 14 April of minEngYear, the earliest date the listeners allow.
     */
    private Calendar maxCalendar;
    private final boolean useDefaultCalendar;
    private AppCompatTextView dateResultView;
    private final boolean useDefaultColor;
    private int colorTheme;
    private int minMonth;
    /**
     * First Bengali year on the year wheel; a Bengali year's position is year - minYear.
     */
    private int minYear;

    public DatePicker(View rootView, Context context, int minEngYear, int maxEngYear, boolean useDefaultColor) {
        this.minCalendar = Calendar.getInstance();
        this.maxCalendar = Calendar.getInstance();
        this.handler = new Handler();
        this.rootView = rootView;
        this.context = context;
        this.useDefaultCalendar = AppPreferences.getInstance().isModernCalendar(context);
        this.minEngYear = minEngYear;
        this.maxEngYear = maxEngYear;
        this.useDefaultColor = useDefaultColor;
    }

    /**
     * Detaching before programmatic scrolls stops the other set's listener from firing and sending
     * the change back.
     */
    private void stopWheels() {
        this.bnMonthWheel.clearScrollingListeners();
        this.bnDayWheel.clearScrollingListeners();
        this.bnYearWheel.clearScrollingListeners();
        this.engMonthWheel.clearScrollingListeners();
        this.engDayWheel.clearScrollingListeners();
        this.engYearWheel.clearScrollingListeners();
    }

    public void onWheelScrolling(int wheelId) {
    }

    public void onWheelIdle(int wheelId) {
    }

    private void attachListeners() {
        this.bnMonthWheel.addScrollingListener(this.bnChangeListener);
        this.bnDayWheel.addScrollingListener(this.bnChangeListener);
        this.bnYearWheel.addScrollingListener(this.bnChangeListener);
        this.engMonthWheel.addScrollingListener(this.engChangeListener);
        this.engDayWheel.addScrollingListener(this.engChangeListener);
        this.engYearWheel.addScrollingListener(this.engChangeListener);
    }

    private void updateBnWheels(Calendar calendar, boolean animate) {
        // daysSinceStart gives the 1-based day within the Bengali month, hence the bnDay - 1 wheel
        // position below.
        int bnDay = BengaliCalendar.getInstance().daysSinceStart(calendar, this.useDefaultCalendar);
        int month = BengaliCalendar.getInstance().getMonthIndex(calendar, this.useDefaultCalendar);
        int year = BengaliCalendar.getInstance().getBengaliYear(calendar);
        this.bnMonthWheel.scrollToItem(month, animate);
        // The adapter is swapped first, so the wheel has the right number of days before it
        // scrolls to the day.
        this.bnDayWheel.setViewAdapter(this.getDayAdapter(month, year, bnDay));
        this.bnDayWheel.scrollToItem(bnDay - 1, animate);
        this.bnYearWheel.scrollToItem(year - this.minYear, animate);
        String mn = this.context.getResources().getStringArray(ArrayIds.months_real)[month];
        String wn = this.context.getResources().getStringArray(ArrayIds.day_name_full)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Both update methods write dateResultView, so whichever runs last decides whether it
        // shows the Bengali or the Gregorian date.
        this.dateResultView.setText(DigitFormatter.format(bnDay, this.context) + " " + mn + " " + wn + " " + DigitFormatter.format(year, this.context));
    }

    private void updateAllWheels(Calendar calendar, boolean animate) {
        // The Gregorian update runs second, so the result text shows the Gregorian date.
        this.updateBnWheels(calendar, animate);
        this.updateEngWheels(calendar, animate);
    }

    private void updateEngWheels(Calendar calendar, boolean animate) {
        this.engMonthWheel.scrollToItem(calendar.get(Calendar.MONTH), animate);
        DayAdapters dayAdaptersObj = this.dayAdapters;
        this.engDayWheel.setViewAdapter(dayAdaptersObj.getAdapterForDate(calendar));
        this.engDayWheel.scrollToItem(calendar.get(Calendar.DAY_OF_MONTH) - 1, animate);
        this.engYearWheel.scrollToItem(calendar.get(Calendar.YEAR) - this.minEngYear, animate);
        String mn = this.context.getResources().getStringArray(ArrayIds.months_eng_assamese)[calendar.get(Calendar.MONTH)];
        String wn = this.context.getResources().getStringArray(ArrayIds.day_name_full)[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        this.dateResultView.setText(DigitFormatter.format(calendar.get(Calendar.DAY_OF_MONTH), this.context) + " " + mn + " " + wn + " " + DigitFormatter.format(calendar.get(Calendar.YEAR), this.context));
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setColorTheme(int colorTheme) {
        this.colorTheme = colorTheme;
    }

    /**
     * Moves both sets to the current date for the default country; listeners are reattached at
     * once, without the 500 ms delay.
     */
    public void setToDefault(boolean animate) {
        this.stopWheels();
        Calendar cal = CalendarUtil.getCalendarForRegion(this.context.getString(StringResources.default_country));
        this.updateAllWheels(cal, animate);
        this.attachListeners();
    }

    /**
     * Picks the shared adapter by the Bengali month's length, with any length other than 28, 29 or
     * 30 getting the 31-day one, and marks bnDay - 1 on it.
     */
    protected WheelAdapter getDayAdapter(int month, int year, int bnDay) {
        WheelAdapter dayAdapter;
        int daysInMonth = BengaliCalendar.getInstance().getDaysInMonth(month + 1, year, this.useDefaultCalendar);
        switch (daysInMonth) {
            case 28: {
                dayAdapter = this.dayAdapters.getAdapter28();
                break;
            }
            case 29: {
                dayAdapter = this.dayAdapters.getAdapter29();
                break;
            }
            case 30: {
                dayAdapter = this.dayAdapters.getAdapter30();
                break;
            }
            default: {
                dayAdapter = this.dayAdapters.getAdapter31();
            }
        }

        dayAdapter.onItemSelected(bnDay - 1);
        return dayAdapter;
    }

    public void init() {
        // Calendar months count from 0, so 3 is April.
        this.minCalendar.set(maxEngYear, 3, 13, 0, 0, 0);
        this.maxCalendar.set(minEngYear, 3, 14, 0, 0, 0);
        Calendar cal = CalendarUtil.getCalendarForRegion(this.context.getString(StringResources.default_country));
        int bnDay = BengaliCalendar.getInstance().daysSinceStart(cal, this.useDefaultCalendar);
        int bnMonth = BengaliCalendar.getInstance().getMonthIndex(cal, this.useDefaultCalendar);
        int bnYear = BengaliCalendar.getInstance().getBengaliYear(cal);

        int cl;
        // Otherwise the theme's primary color for colorTheme is used, so setColorTheme must come
        // before init.
        if (useDefaultColor) {
            cl = -1118482;
        } else {
            cl = ThemeColors.getInstance().primaryColorFor(context, colorTheme);
        }
        this.dateResultView = (AppCompatTextView) this.rootView.findViewById(ViewIds.dateresult);
        // Created before getDayAdapter is called below, which reads it.
        this.dayAdapters = new DayAdapters(cl, this.context);
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(this.context, DrawableIds.wheel_text_back_v);
        // Wrapped so DrawableCompat can tint it; the same tinted instance becomes the center
        // drawable of all six wheels.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, cl);
        WheelView bnm = (WheelView) this.rootView.findViewById(ViewIds.bnmonth);
        bnm.setCenterDrawableProvided(drawable);
        bnm.setColorProvided(cl);
        // minMonth is passed into the month adapter here, so setMinMonth only takes effect if
        // called before init.
        bnm.setViewAdapter(new WheelAdapter(this.context, this.context.getResources().getStringArray(ArrayIds.months_real), minMonth, cl));
        bnm.setCyclic(true);
        this.bnMonthWheel = bnm;
        WheelView eng = (WheelView) this.rootView.findViewById(ViewIds.emonth);
        eng.setCenterDrawableProvided(drawable);
        eng.setColorProvided(cl);
        eng.setViewAdapter(new WheelAdapter(this.context, this.context.getResources().getStringArray(ArrayIds.months_eng_assamese), 0, cl));
        eng.setCyclic(true);
        this.engMonthWheel = eng;

        List<String> years = new ArrayList<>();
        int startYear = this.minEngYear;
        int endYear = this.maxEngYear;
        // Bengali years run from minYear to the Bengali year of minCalendar, the upper bound;
        // minYear 1357 with an upper bound in year 1457 gives 101 entries.
        int lastBnYear = BengaliCalendar.getInstance().getBengaliYear(this.minCalendar);
        for (int y = this.minYear; y <= lastBnYear; ++y) {
            years.add(DigitFormatter.format(y, this.context));
        }
        WheelView bnYearView = (WheelView) this.rootView.findViewById(ViewIds.bnyear);
        WheelAdapter bnYearAdapter = new WheelAdapter(this.context, years.toArray(new String[0]), cl);
        bnYearView.setViewAdapter(bnYearAdapter);
        bnYearView.setCyclic(true);
        bnYearView.setCenterDrawableProvided(drawable);
        bnYearView.setColorProvided(cl);
        this.bnYearWheel = bnYearView;
        years = new ArrayList<>();
        // Gregorian years run minEngYear to maxEngYear inclusive, so 1950 to 2050 gives 101
        // entries.
        for (int y = startYear; y <= endYear; ++y) {
            years.add(DigitFormatter.format(y, this.context));
        }
        WheelView engYear = (WheelView) this.rootView.findViewById(ViewIds.eyear);
        WheelAdapter engYearAdapter = new WheelAdapter(this.context, years.toArray(new String[0]), cl);
        engYear.setViewAdapter(engYearAdapter);
        engYear.setCyclic(true);
        engYear.setCenterDrawableProvided(drawable);
        engYear.setColorProvided(cl);
        this.engYearWheel = engYear;

        List<String> days = new ArrayList<>();
        for (int i = 1; i < 32; ++i) {
            days.add(DigitFormatter.format(i, this.context));
        }

        WheelView bnDayWheel = (WheelView) this.rootView.findViewById(ViewIds.bnday);
        WheelAdapter bnDayAdapter = this.getDayAdapter(bnMonth, bnYear, bnDay);
        bnDayWheel.setViewAdapter(bnDayAdapter);
        bnDayWheel.setCyclic(true);
        bnDayWheel.setCenterDrawableProvided(drawable);
        bnDayWheel.setColorProvided(cl);
        this.bnDayWheel = bnDayWheel;

        WheelView engDayWheel = (WheelView) this.rootView.findViewById(ViewIds.eday);
        DayAdapters dayAdaptersObj = this.dayAdapters;
        engDayWheel.setViewAdapter(dayAdaptersObj.getAdapterForDate(cal));
        engDayWheel.setCyclic(true);
        engDayWheel.setCenterDrawableProvided(drawable);
        engDayWheel.setColorProvided(cl);
        this.engDayWheel = engDayWheel;

        this.bnChangeListener = new WheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                stopWheels();
                // Wheel positions are 0-based: the day is position plus one, and the year is
                // position plus minYear.
                int day = bnDayWheel.getCurrentItem() + 1;
                int month = bnMonthWheel.getCurrentItem();
                int year = bnYearWheel.getCurrentItem() + minYear;
                int maxCurrentWDays = BengaliCalendar.getInstance().getDaysInMonth(month + 1, year, useDefaultCalendar);
                // Clamps a day past the month end, so day 31 in a 30-day month becomes 30.
                if (day > maxCurrentWDays) {
                    day = maxCurrentWDays;
                }
                bnDayWheel.setViewAdapter(getDayAdapter(month, year, day));
                bnDayWheel.setCurrentItem(day - 1);
                Calendar c1 = BengaliCalendar.getInstance().getStartDate(year, month, day, useDefaultCalendar);
                // A date after minCalendar snaps to it, a date before maxCalendar snaps to that,
                // and both sets redraw without animation. Inside the range only the Gregorian set
                // moves, so the text then shows the Gregorian date.
                if (c1.after(minCalendar)) {
                    updateEngWheels(minCalendar, false);
                    updateBnWheels(minCalendar, false);
                } else if (c1.before(maxCalendar)) {
                    updateEngWheels(maxCalendar, false);
                    updateBnWheels(maxCalendar, false);
                } else {
                    updateEngWheels(c1, true);
                }

                // The listeners return after 500 ms, giving the scrolls started above time to
                // settle.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        attachListeners();
                    }
                }, 500L);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        };

        this.engChangeListener = new WheelScrollListener() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                stopWheels();
                int day = engDayWheel.getCurrentItem() + 1;
                int month = engMonthWheel.getCurrentItem();
                int year = engYearWheel.getCurrentItem() + minEngYear;
                Calendar cal = Calendar.getInstance();
                // Day 1 is used so getActualMaximum reads the chosen month; February 2023 gives
                // 28, so a day of 31 becomes 28.
                cal.set(year, month, 1);
                int maxCurrentWDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                if (day > maxCurrentWDays) {
                    day = maxCurrentWDays;
                }
                DayAdapters dayAdaptersObj = dayAdapters;
                engDayWheel.setViewAdapter(dayAdaptersObj.getAdapterForDate(cal));
                engDayWheel.setCurrentItem(day - 1);
                Calendar c1 = CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country));
                c1.set(year, month, day);
                if (c1.after(minCalendar)) {
                    updateEngWheels(minCalendar, false);
                    updateBnWheels(minCalendar, false);
                } else if (c1.before(maxCalendar)) {
                    updateEngWheels(maxCalendar, false);
                    updateBnWheels(maxCalendar, false);
                } else {
                    // Inside the range only the Bengali set moves, so the result text shows the
                    // Bengali date.
                    updateBnWheels(c1, true);
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        attachListeners();
                    }
                }, 500L);
            }

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }
        };

        // Gregorian first, then Bengali, so the first text shows the Bengali date; listeners are
        // attached last so this first placement fires none.
        this.updateEngWheels(cal, false);
        this.updateBnWheels(cal, false);
        this.attachListeners();
    }

    public void setMinMonth(int minMonth) {
        this.minMonth = minMonth;
    }
}
