/*
 * Builds one calendar month page: it turns a page index into a Bengali month and year, works out
 * the grid numbers that subclasses and the grid adapter read, and opens the daily view for a
 * tapped day. newInstance picks the subclass and stores page, month, year and display options both
 * in fields and in the arguments bundle. onCreate reads them back and fills secondMonthText,
 * yearOffset and isCalbdApp. buildDayInfo needs onCreate to have run first. It also sets
 * dayOfMonth, which openDailyPage reads, so a tap only maps to the right date after buildDayInfo
 * has run.
 */
package app.calendar.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.calendar.CalendarUtil;
import app.almanac.BengaliCalendar;
import app.lanvomex.model.LanvomexSlots;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;
import app.bitmap.HijriCalendar;
import app.bitmap.HijriSyncManager;
import app.calendar2.WidgetLoader;
import app.calendar.lunar.DateMarker;
import app.model2.WidgetSettings;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.activity.DailyActivity;
import com.talmelio.v2.basecal.widget.CalendarConfig;

import java.util.Calendar;

public abstract class CalendarFragment extends Fragment implements DateMarker, CalendarCallbacks {

    /**
     * Gregorian day-of-month of the shown month's first day, set by buildDayInfo; openDailyPage
     * uses it as the base date for a tapped cell.
     */
    protected int dayOfMonth;
    /**
     * Gregorian day-of-month of the day just after the shown month ends, set by buildDayInfo.
     */
    protected int engDayOfMonth;
    protected int pageIndex;
    protected int month;
    protected int year;
    /**
     * Bengali year of the region's current date minus 50, set in onCreate; getYearFromMonths
     * combines it with pageIndex to give this page's year.
     */
    protected int yearOffset;

    protected boolean useSecondaryCalendar;

    protected String secondMonthText;
    protected String dataSpace = "";
    protected String fontPath;
    protected boolean isCalbdApp;
    protected LanvomexSlots widgetData;
    protected WidgetLoader selectionListener;

    public static CalendarFragment newInstance(boolean useSecondaryCalendar, boolean inGrid,
                                               int pageIndex, int year, int month, String dataSpace,
                                               String fontPath) {
        // inGrid picks MonthFragment, otherwise CalendarFragment2; either is returned as this base
        // type.
        CalendarFragment fragment =  inGrid ? new MonthFragment() : new CalendarFragment2();

        Bundle args = new Bundle();
        // The keys "p", "m", "y" and "r" must match the ones onCreate reads back.
        args.putInt("p", pageIndex);
        args.putInt("m", month);
        args.putInt("y", year);
        args.putBoolean("r", useSecondaryCalendar);
        args.putString("dataSpace", dataSpace);
        args.putString("fontPath", fontPath);

        // Fields are set directly and also stored in args, so that onCreate can restore them from
        // getArguments() when that is not null.
        fragment.pageIndex = pageIndex;
        fragment.year = year;
        fragment.month = month;
        fragment.useSecondaryCalendar = useSecondaryCalendar;
        fragment.dataSpace = dataSpace;
        fragment.fontPath = fontPath;

        fragment.setArguments(args);

        return fragment;
    }

    public void setSelectionListener(WidgetLoader selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * There are three paths. With the secondary calendar in the CALBD app, the tapped Bengali date
     * is turned into a Gregorian one through getStartDate. With the secondary calendar in any
     * other app, openDailyPage works the date out from this page's fields. Without it, the
     * arguments are passed on as a Gregorian date unchanged. The month and year parameters hide
     * the fields of the same name here, and openDailyPage uses the fields, not these parameters.
     */
    public void openDailyDate(int dateSelected, int month, int year, String secondaryDate, String obdo) {
        if (getContext() != null) {
            Intent dailyPageIntent;
            if (useSecondaryCalendar) {
                String appCode = getContext().getString(StringResources.default_app_code);
                if ("CALBD".equalsIgnoreCase(appCode)){
                    dailyPageIntent = new Intent(getContext(), DailyActivity.class);
                    Calendar cal = BengaliCalendar.getInstance().getStartDate(year, month, dateSelected, AppPreferences.getInstance().isModernCalendar(getContext()));
                    dailyPageIntent.putExtra("EXTRA_ENG_DATE", cal.get(Calendar.DATE));
                    dailyPageIntent.putExtra("EXTRA_ENG_MONTH", cal.get(Calendar.MONTH));
                    dailyPageIntent.putExtra("EXTRA_ENG_YEAR", cal.get(Calendar.YEAR));
                } else {
                    openDailyPage(dateSelected, secondaryDate, obdo);
                    return;
                }
            } else {
                dailyPageIntent = new Intent(getContext(), DailyActivity.class);
                dailyPageIntent.putExtra("EXTRA_ENG_DATE", dateSelected);
                dailyPageIntent.putExtra("EXTRA_ENG_MONTH", month);
                dailyPageIntent.putExtra("EXTRA_ENG_YEAR", year);
            }
            dailyPageIntent.putExtra("EXTRA_SECONDARY_DATE", secondaryDate);
            dailyPageIntent.putExtra("EXTRA_OBDO", obdo);
            dailyPageIntent.putExtra("com.talmelio.basecal.v2.date.startmode", 666);
            startActivity(dailyPageIntent);
        }
    }

    /**
     * Builds a Gregorian date from the fields year, month and dayOfMonth, then steps forward
     * dateSelected - 1 days. Calendar.add carries over month and year ends, so dayOfMonth 14 in a
     * 31-day month with dateSelected 20 gives the 2nd of the next month.
     */
    private void openDailyPage(int dateSelected, String secondaryDate, String obdo){
        int hyear = HijriCalendar.getInstance().toGregorianYear(year, month);
        int hmonth = HijriCalendar.gregorianMonthMap[month];
        int hdate = dayOfMonth;
        Calendar cal = Calendar.getInstance();
        cal.set(hyear, hmonth, hdate);
        cal.add(Calendar.DATE, dateSelected - 1);
        Intent dailyPageIntent = new Intent(getContext(), DailyActivity.class);
        dailyPageIntent.putExtra("EXTRA_ENG_DATE", cal.get(Calendar.DATE));
        dailyPageIntent.putExtra("EXTRA_ENG_MONTH", cal.get(Calendar.MONTH));
        dailyPageIntent.putExtra("EXTRA_ENG_YEAR", cal.get(Calendar.YEAR));
        dailyPageIntent.putExtra("EXTRA_SECONDARY_DATE", secondaryDate);
        dailyPageIntent.putExtra("EXTRA_OBDO", obdo);
        dailyPageIntent.putExtra("com.talmelio.basecal.v2.date.startmode", 666);
        startActivity(dailyPageIntent);
    }

    /**
     * Works out the grid numbers for this page: bnMonth and bnYear from pageIndex, then firstN,
     * firstDate (the month's first day in Gregorian form) and daysInMonth. daysInMonth goes in as
     * the month value and firstN as the flags value, which the grid adapter uses as the first
     * in-month cell. Cells firstN to firstN + daysInMonth - 1 therefore belong to this month; for
     * firstN 3 and 31 days that is cells 3 to 33.
     */
    protected WidgetSettings buildDayInfo() {
        WidgetSettings settings = new WidgetSettings();
        BengaliCalendar bnCal = BengaliCalendar.getInstance();

        String title = useSecondaryCalendar ? CalendarKeys.getInstance().getSecondaryTitle(year, month) : CalendarKeys.getInstance().getTitle(year, month);
        int bnMonth = bnCal.toZodiacIndex(pageIndex);
        int bnYear = bnCal.getYearFromMonths(yearOffset, pageIndex);
        boolean useDefaultCalendar = AppPreferences.getInstance().isModernCalendar(getContext());
        int firstN = bnCal.getWeekdayOfMonthStart(bnMonth + 1, bnYear, useDefaultCalendar);
        Calendar firstDate = bnCal.getStartDate(bnYear, bnMonth, 1, useDefaultCalendar);
        int daysInMonth = bnCal.countDaysInMonth(bnMonth + 1, bnYear, useDefaultCalendar);
        // Cloned so that moving endDate forward by daysInMonth leaves firstDate on the month start
        // for the reads below.
        Calendar endDate = (Calendar) firstDate.clone();
        settings.setTitle(title);
        settings.setDay((byte) bnCal.getDaysInPreviousMonth(bnMonth + 1, bnYear, useDefaultCalendar));
        endDate.add(Calendar.DATE, daysInMonth);
        settings.setMonth((byte) daysInMonth);
        settings.setColorIndex(bnMonth);
        settings.setYear(bnYear);
        // This is the length of the Gregorian month containing the first day, not a weekday.
        settings.setWeekStart((byte) firstDate.getActualMaximum(Calendar.DATE));
        // secondMonthText is only set in onCreate, so this throws NullPointerException if
        // onCreate has not run.
        settings.setEvents(this.secondMonthText.split("-"));
        this.dayOfMonth = (byte) firstDate.get(Calendar.DATE);
        // Steps back firstN days, so the theme value is the Gregorian date in the grid's first
        // cell; for a month starting on the 14th with firstN 3 that is the 11th. It must follow
        // the dayOfMonth read above, which needs the unshifted date.
        firstDate.add(Calendar.DATE, firstN * -1);
        settings.setTheme((byte) firstDate.get(Calendar.DATE));
        settings.setFlags((byte) firstN);
        this.engDayOfMonth = endDate.get(Calendar.DATE);
        return settings;
    }

    /**
     * Fills widgetData only when the default CalendarConfig has Hijri display on, using the same
     * first date and day count as buildDayInfo. Otherwise widgetData keeps its earlier value.
     */
    protected void refreshWidget() {
        CalendarConfig config = new CalendarConfig.Builder().build();
        if (config.isShowHijri()) {
            BengaliCalendar bnCal = BengaliCalendar.getInstance();
            int bnMonth = bnCal.toZodiacIndex(pageIndex);
            int bnYear = bnCal.getYearFromMonths(yearOffset, pageIndex);

            boolean useDefaultCalendar = AppPreferences.getInstance().isModernCalendar(getContext());
            Calendar firstDate = bnCal.getStartDate(bnYear, bnMonth, 1, useDefaultCalendar);
            int daysInMonth = bnCal.countDaysInMonth(bnMonth + 1, bnYear, useDefaultCalendar);

            widgetData = HijriSyncManager.getInstance().getMonthSchedule(getContext(), firstDate, daysInMonth);
        }
    }

    /**
     * The key is mapped per panjika type, and a missing value reads as 0. This throws when
     * getContext() returns null.
     */
    protected long loadStoredValue(String key) throws Exception {
        Context context = getContext();
        if (context != null) {
            int panjikaIndex = AppPreferences.getInstance().getPanjikaType(context);
            String newKey = CalendarKeys.getInstance().getPanjikaKey(key, panjikaIndex);
            return AppPreferences.getInstance().getLongWithDefault(context, newKey, 0L);
        } else {
            throw new Exception("Null context");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Runs r1 on AsyncTask's background thread, then r2 on the main thread once r1 has returned;
     * the string parameters are ignored.
     */
    public static class RunnableTask extends AsyncTask<String, Void, Void> {

        private final Runnable r1;
        private final Runnable r2;

        protected RunnableTask(Runnable r1, Runnable r2) {
            this.r1 = r1;
            this.r2 = r2;
        }

        @Override
        protected Void doInBackground(String... strings) {
            this.r1.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            this.r2.run();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each field keeps its newInstance value when getArguments() is null.
        this.pageIndex = getArguments() != null ? getArguments().getInt("p") : this.pageIndex;
        this.month = getArguments() != null ? getArguments().getInt("m") : this.month;
        this.year = getArguments() != null ? getArguments().getInt("y") : this.year;
        this.useSecondaryCalendar = getArguments() != null ? getArguments().getBoolean("r") : this.useSecondaryCalendar;
        this.dataSpace = getArguments() != null ? getArguments().getString("dataSpace") : this.dataSpace;
        this.fontPath = getArguments() != null ? getArguments().getString("fontPath") : this.fontPath;
        // month indexes the second_month_text array directly, so it must be a valid index there;
        // buildDayInfo later splits this text on "-".
        this.secondMonthText = getResources().getStringArray(ArrayIds.second_month_text)[this.month];
        String dc = getString(StringResources.default_country);
        Calendar cal = CalendarUtil.getCalendarForRegion(dc);
        this.yearOffset = BengaliCalendar.getInstance().getBengaliYear(cal) - 50;
        String appCode = getString(StringResources.default_app_code);
        this.isCalbdApp = "CALBD".equalsIgnoreCase(appCode);
    }

}
