/*
 * Works out a second-calendar date (DateFields) for a Gregorian day, choosing among three builders
 * by the app-code string and the local-flavor boolean resource. The local-flavor builder and the
 * non-local builder load a month record from CalendarDatabase as JSON with one-letter keys, and
 * parseMonthRecord folds it into a WidgetSettings holder whose fields carry offsets and day
 * counts. Those two builders walk the day forward from the record's month start and roll into the
 * next month when the count passes the month length. The class also compares the "dk" and "ss"
 * results for today, reads month-start codes from stored records, decodes a packed per-month day
 * code and converts years with 593/594 offsets. It is a stateless singleton.
 */
package app.bitmap;

import android.content.Context;
import android.text.TextUtils;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.StringResources;

import app.almanac.BengaliCalendar;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.lunar.DateFields;
import app.calendar.store.CalendarDatabase;
import app.model2.WidgetSettings;
import app.services.AppServices;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HijriCalendar {

    private static final HijriCalendar instance = new HijriCalendar();;
    /**
     * Index i holds (i + 8) % 12, so May (4) maps to 0 and April (3) maps to 11; gregorianMonthMap
     * holds (i + 3) % 12, the same formula toCalendar uses.
     */
    public static final int[] hijriMonthMap = new int[]{8, 9, 10, 11, 0, 1, 2, 3, 4, 5, 6, 7};
    public static final int[] gregorianMonthMap = new int[]{3, 4, 5, 6, 7, 8, 9, 10, 11, 0, 1, 2};

    private HijriCalendar() {

    }

    /**
     * Returns the Gregorian year minus 593, plus one when the month stored in colorIndex is 9 or
     * more, or 8 or more with checkAhead; for 2024, September (8) gives 1431, or 1432 with
     * checkAhead.
     */
    private int yearOffset(WidgetSettings ws,boolean checkAhead) {
        int year = ws.getYear() - 593;
        if ((ws.getColorIndex() >= 8 && checkAhead) || ws.getColorIndex() >= 9) {
            year = year + 1;
        }
        return year;
    }

    /**
     * Same scheme with 79 and a threshold of 4 (3 with checkAhead); for 2024, April (3) gives
     * 1945, or 1946 with checkAhead.
     */
    private int monthOffset(WidgetSettings ws,boolean checkAhead) {
        int month = ws.getYear() - 79;
        if ((ws.getColorIndex() >= 3 && checkAhead) || ws.getColorIndex() >= 4) {
            month = month + 1;
        }
        return month;
    }

    /**
     * Used only when local flavor is off, so the record's flags hold the weekday index of the
     * Gregorian 1st (0 = Sunday).
     */
    private DateFields buildDate(Context appContext, Calendar cal) {
        DateFields calendarValues = null;
        CalendarDatabase database = CalendarDatabase.getInstance(appContext);
        JSONObject mdObj = database.loadObject(CalendarKeys.getInstance().getPrimaryMonthKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)), "month");
        WidgetSettings ws = parseMonthRecord(appContext, mdObj,cal);
        int actualDay = cal.get(Calendar.DAY_OF_MONTH);
        // Each entry of second_month_nums must split on "-" into two numbers: the first is used
        // before the month rolls over, the second after.
        String months[] = appContext.getResources().getStringArray(ArrayIds.second_month_nums)[cal.get(Calendar.MONTH)].split("-");
        if (ws != null) {
            int tithi = -1;
            int amantaMonth = -1;
            int paksha = -1;
            int highlighterSet;
            // colorIndex and year are overwritten with the Gregorian month and year because
            // yearOffset and monthOffset read them.
            ws.setColorIndex(cal.get(Calendar.MONTH));
            ws.setYear(cal.get(Calendar.YEAR));
            tithi = Integer.valueOf(months[0]);
            // Running day count is theme ("s") plus the weekday index plus the days elapsed; theme
            // 10, weekday 3 and day 20 give 32.
            highlighterSet = ws.getTheme() + ws.getFlags() + (actualDay - 1);
            amantaMonth = yearOffset(ws,false);
            paksha = monthOffset(ws,false);
            // weekStart is "t" + 28, the length of the month in progress; with 32 and a weekStart
            // of 30 the count becomes 2 and the second number and checkAhead offsets are used.
            if (highlighterSet > ws.getWeekStart()) {
                highlighterSet -= ws.getWeekStart();
                tithi = Integer.valueOf(months[1]);
                amantaMonth = yearOffset(ws,true);
                paksha = monthOffset(ws,true);
            }
            calendarValues = new DateFields();
            calendarValues.setTithi(tithi);
            calendarValues.setAmantaMonth(amantaMonth);
            calendarValues.setMonth(highlighterSet);
            calendarValues.setShakaMonth(cal.get(Calendar.YEAR));
            calendarValues.setShakaYear(cal.get(Calendar.MONTH));
            calendarValues.setYear(actualDay);
            calendarValues.setPaksha(paksha);
        }
        // Null when no month record exists or a required key fails to read.
        return calendarValues;
    }

    /**
     * DateFields slots here follow the same layout as buildGregorianDate: tithi holds the
     * Gregorian month, amantaMonth the year, month the day, shakaMonth the converted year,
     * shakaYear the month index and year the day within that month.
     */
    private DateFields buildLocalFlavorDate(Context appContext, Calendar cal,String panjikaName) {
        DateFields calendarValues = null;
        CalendarDatabase database = CalendarDatabase.getInstance(appContext);
        int gregorianMonth = cal.get(Calendar.MONTH);
        int gregorianYear = cal.get(Calendar.YEAR);
        int actualDay = cal.get(Calendar.DAY_OF_MONTH);
        // Months after April subtract 593, the rest subtract 594, as in toHijriYear: March 2024
        // gives 1430 and June 2024 gives 1431.
        int shakaYear2 = gregorianYear- (gregorianMonth>3?593:594);
        int actualMonthIndex2 = HijriCalendar.hijriMonthMap[gregorianMonth];
        JSONObject mdObj = database.loadObject(CalendarKeys.getInstance().getMonthKeyFor(shakaYear2, actualMonthIndex2), "month_"+panjikaName);
        WidgetSettings ws = parseMonthRecord(appContext, mdObj, cal);
        if (ws != null) {
            Calendar caltemp = (Calendar) cal.clone();
            // In local flavor, theme is the day of the previous Gregorian month on which this
            // month began, and getMonth() is "p" + 28, used here as this month's length.
            int daysInPrevGregMonth = ws.getTheme();
            int numDaysThisMonth = ws.getMonth();
            caltemp.add(Calendar.MONTH, -1);
            caltemp.set(Calendar.DATE, daysInPrevGregMonth);
            // days counted from the month start that lies in the previous Gregorian month
            int actualDay3 = caltemp.getActualMaximum(Calendar.DATE) - daysInPrevGregMonth + actualDay;
            // Reaching the month length rolls over to the next month; index 11 wraps to 0 and the
            // year advances.
            if (actualDay3 >= numDaysThisMonth) {
                actualDay3 -= numDaysThisMonth;
                if (actualMonthIndex2 == 11) {
                    shakaYear2++;
                }
                actualMonthIndex2++;
                actualMonthIndex2%=12;
            }

            calendarValues = new DateFields();
            calendarValues.setTithi(gregorianMonth);
            calendarValues.setAmantaMonth(gregorianYear);
            calendarValues.setMonth(actualDay);
            calendarValues.setShakaMonth(shakaYear2);
            calendarValues.setShakaYear(actualMonthIndex2);
            calendarValues.setYear(actualDay3+1);
            calendarValues.setPaksha(shakaYear2+515);
        }
        return calendarValues;
    }


    /**
     * Returns null when there is no record, or when any required key is missing or not an int.
     */
    private WidgetSettings parseMonthRecord(Context appContext, JSONObject mdObj,Calendar cc) {
        if (mdObj == null) {
            return null;
        }
        WidgetSettings ws = new WidgetSettings();
        boolean localFlavor = appContext.getResources().getBoolean(BoolIds.calendar_local_flavor);
        if(localFlavor) {

            try {
                ws.setFlags((byte) mdObj.getInt("i"));
                ws.setMonth(readFirstWeekday(mdObj));
                ws.setDay(readNumDays(mdObj));
            } catch (Exception e) {
                return null;
            }
        }
        else{
            // Non-local path derives the values from the Gregorian month itself: flags get the
            // weekday index of the 1st, month gets the month's length, and day gets the last date
            // of the previous month.
            Calendar cal = Calendar.getInstance();
            int year = cc.get(Calendar.YEAR);
            int month = cc.get(Calendar.MONTH);

            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);

            cal.set(Calendar.DATE, 1);
            int dayName = cal.get(Calendar.DAY_OF_WEEK);
            int actualMonthIndex2 = dayName-1;

            ws.setFlags((byte)actualMonthIndex2);

            dayName = cal.getActualMaximum(Calendar.DATE);
            ws.setMonth((byte)dayName);

            cal.add(Calendar.DAY_OF_MONTH,-1);
            dayName = cal.get(Calendar.DATE);
            ws.setDay((byte)dayName);
        }
        try {
            // Both branches need "s" and "t"; either failing discards the whole record.
            ws.setTheme(readOffsetByte(mdObj));
            ws.setWeekStart(readMonthStartDay(mdObj));
        } catch (Exception e) {
            return null;
        }
        return ws;
    }



    public static byte readOffsetByte(JSONObject mdObj) throws JSONException {
        return (byte) mdObj.getInt("s");
    }

    public static byte readNumDays(JSONObject mdObj) throws JSONException {
        // Stored counts are offset by 28, so "q" of 2 yields 30; the value is narrowed to a byte.
        return (byte) (mdObj.getInt("q") + 28);
    }

    public static byte readFirstWeekday(JSONObject mdObj) throws JSONException {
        return (byte) (mdObj.getInt("p") + 28);
    }

    public static byte readMonthStartDay(JSONObject mdObj) throws JSONException {
        return (byte) (mdObj.getInt("t") + 28);
    }

    public static HijriCalendar getInstance() {
        return instance;
    }

    /**
     * Matches on year and day-of-year against the current date in the default country's calendar,
     * not the device zone used by isToday.
     */
    public static boolean isDefaultCountryToday(Context appContext, Calendar calendar) {
        Calendar cal = CalendarUtil.getCalendarForRegion(appContext.getString(StringResources.default_country));
        return calendar.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(Calendar calendar) {
        Calendar today = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    public static String getDayName(Context appContext, Calendar cal) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the array must have seven entries starting
        // with Sunday.
        return appContext.getResources().getStringArray(ArrayIds.day_name_full)[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Every value comes from BengaliCalendar or the Gregorian fields; leanMonth is passed to the
     * day and month-index calculations only.
     */
    public DateFields buildGregorianDate(Calendar calendar, boolean leanMonth) {
        BengaliCalendar bengaliCalendar = BengaliCalendar.getInstance();
        DateFields cv = new DateFields();
        cv.setYear(bengaliCalendar.daysSinceStart(calendar, leanMonth));
        cv.setShakaYear(bengaliCalendar.getMonthIndex(calendar, leanMonth));
        cv.setShakaMonth(bengaliCalendar.getBengaliYear(calendar));
        cv.setMonth(calendar.get(Calendar.DATE));
        cv.setTithi(calendar.get(Calendar.MONTH));
        cv.setAmantaMonth(calendar.get(Calendar.YEAR));
        return cv;
    }

    /**
     * With colorIndex 10, year 1431 and theme 15, the start is 15 February 2025; index days are
     * then added, so the result can fall in a later month.
     */
    public Calendar toCalendar(WidgetSettings ws, int index) {
        int dateValue = ws.getTheme();
        int monthValue = (ws.getColorIndex() + 3) % 12;
        Calendar calendar = CalendarUtil.getDefaultCalendar();
        calendar.set(toGregorianYear(ws.getYear(), ws.getColorIndex()), monthValue, dateValue);
        calendar.add(Calendar.DATE, index);
        return calendar;
    }

    public int toGregorianYear(int iso8601Year, int monthIndex) {
        // Indices 9 to 11, which toCalendar maps to January to March, add 594; all others add 593.
        return iso8601Year + (monthIndex>8?594:593);
    }
    public DateFields getDateForCalendar(Context context, Calendar cal) {
        String defaultCode = context.getString(StringResources.default_app_code);
        // The "CALBD" app code takes the Bengali path regardless of the local-flavor flag; the
        // other two paths can return null.
        if("CALBD".equals(defaultCode)) {
            return buildGregorianDate(cal, AppPreferences.getInstance().isModernCalendar(context));
        }
        else if (context.getResources().getBoolean(BoolIds.calendar_local_flavor))
        {
            final String panjikaName = AppPreferences.getInstance().getPanjikaName(context);
            return buildLocalFlavorDate(context, cal,panjikaName);
        }
        else {
            return buildDate(context, cal);
        }
    }
    public DateFields getDkDate(Context context, Calendar cal) {
        if (context.getResources().getBoolean(BoolIds.calendar_local_flavor)) {
            // Outside local flavor, getDkDate and getSsDate both use buildDate, so they give the
            // same result for the same day.
            return buildLocalFlavorDate(context, cal, "dk");
        }
        else
        {
           return buildDate(context, cal);
        }
    }

    public DateFields getSsDate(Context context, Calendar cal) {
        if (context.getResources().getBoolean(BoolIds.calendar_local_flavor)) {
            return buildLocalFlavorDate(context, cal, "ss");
        }
        else
        {
            return buildDate(context, cal);
        }
    }


    public int[] getMonthStartCodes(Context appContext,DateFields primaryFields, DateFields secondaryFields,boolean local) {
        int[] retValues = new int[2];
        // Compares the shakaYear slot, which in the local-flavor layout holds the month index;
        // keys pair it with the tithi slot.
        if (primaryFields.getShakaYear() == secondaryFields.getShakaYear()) {
            String panjikaName = AppPreferences.getInstance().getPanjikaName(appContext);
            String key = CalendarKeys.getInstance().getMonthKeyFor(primaryFields.getTithi(),primaryFields.getShakaYear());
            String type = "month_"+panjikaName;
            JSONObject mdObj = CalendarDatabase.getInstance(appContext).loadObject(key,type);

            // The second record is read under the panjika chosen for the local flag, not the
            // user's current one.
            panjikaName = AppPreferences.getInstance().getPanjikaNameFor(appContext,local);
            key = CalendarKeys.getInstance().getMonthKeyFor(secondaryFields.getTithi(),secondaryFields.getShakaYear());
            type = "month_"+panjikaName;
            JSONObject mdObj2 = CalendarDatabase.getInstance(appContext).loadObject(key,type);
            // A null record or missing "p" throws here and is caught; both entries are set only
            // after both reads succeed, so any failure leaves {0, 0}.
            try {
                byte primary = readFirstWeekday(mdObj);
                byte secondary = readFirstWeekday(mdObj2);
                retValues[0] = primary;
                retValues[1] = secondary;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return retValues;
    }
    /**
     * Same as getMonthStartCodes, but uses ShakaYearValue as the month index and TithiValue as the
     * other key part.
     */
    public int[] getMonthStartCodesForRange(Context appContext,CalendarFormatter primaryFields, CalendarFormatter secondaryFields,boolean local) {
        int[] retValues = new int[2];
        if (primaryFields.getShakaYearValue() == secondaryFields.getShakaYearValue()) {
            String panjikaName = AppPreferences.getInstance().getPanjikaName(appContext);
            String key = CalendarKeys.getInstance().getMonthKeyFor(primaryFields.getTithiValue(),primaryFields.getShakaYearValue());
            String type = "month_"+panjikaName;
            JSONObject mdObj = CalendarDatabase.getInstance(appContext).loadObject(key,type);

            panjikaName = AppPreferences.getInstance().getPanjikaNameFor(appContext,local);
            key = CalendarKeys.getInstance().getMonthKeyFor(secondaryFields.getTithiValue(),secondaryFields.getShakaYearValue());
            type = "month_"+panjikaName;
            JSONObject mdObj2 = CalendarDatabase.getInstance(appContext).loadObject(key,type);
            try {
                byte primary = readFirstWeekday(mdObj);
                byte secondary = readFirstWeekday(mdObj2);
                retValues[0] = primary;
                retValues[1] = secondary;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return retValues;
    }
    /**
     * monthNums holds twelve codes joined by 'x', one per Gregorian month; -1 means empty,
     * malformed or a thrown exception.
     */
    public int getDayCodeForMonth(Calendar value,String monthNums){
        if(TextUtils.isEmpty(monthNums)){
            return -1;
        }
        try {
            String codes[] = monthNums.split("x");
            int day = value.get(Calendar.DAY_OF_MONTH);
            if (codes.length == 12) {
                int codeIndex = value.get(Calendar.MONTH);
                String monthCode = codes[codeIndex];
                // First character gives the base index from 'A'; neighbours wrap, so 'A' has
                // previous index 11.
                codeIndex = monthCode.charAt(0) - 'A';
                int prevIndex = (codeIndex + 11) % 12;
                int nextIndex = (codeIndex + 1) % 12;
                monthCode = monthCode.substring(1);
                if(monthCode.isEmpty() || monthCode.length()>2){
                    return -1;
                }
                // Each later character is a day threshold counted from 'à'; a first threshold of 0
                // means the whole month uses the base index.
                int c1 = monthCode.charAt(0) - 'à';
                if (c1 == 0) {
                    return codeIndex;
                }
                if(monthCode.length()==1){
                    if (day < c1) {
                        return prevIndex;
                    }
                    else{
                        return codeIndex;
                    }
                }
                // With base 3 and thresholds 10 and 25: day 5 gives 2, day 12 gives 3, and day 27
                // gives 4.
                int c2 = monthCode.charAt(1) - 'à';
                if (day < c1) {
                    return prevIndex;
                } else if (day < c2) {
                    return codeIndex;
                } else {
                    return nextIndex;
                }
            }
        }catch(Exception e){
            AppServices.INSTANCE.logError(e);
        }
        return -1;
    }

    public int toHijriYear(int iso8601Year, int monthIndex) {
        // February 2024 (index 1) gives 1430; May 2024 gives 1431.
        return iso8601Year - (monthIndex>3?593:594);
    }

    public boolean hasDiffDates(Context context) {
        Calendar today = CalendarUtil.getDefaultCalendar();
        // Each builder gets its own copy of today.
        DateFields secondaryFields = this.getSsDate(context, (Calendar) today.clone());
        DateFields primaryFields = this.getDkDate(context, (Calendar) today.clone());
        if (primaryFields == null || secondaryFields == null) {
            return false;
        }
        boolean drik = AppPreferences.getInstance().isPanjikaDrik(context);
        // The drik preference decides which result is treated as primary and whether the secondary
        // panjika is looked up as local.
        int codes[] = getMonthStartCodes(context,drik?primaryFields:secondaryFields,drik?secondaryFields:primaryFields,!drik);
        // True when the day-within-month slots differ or the two months start on different codes.
        return primaryFields.getYear() != secondaryFields.getYear() || codes[0]!=codes[1];
    }

    public boolean isDateChanged(Context context) {
        Calendar today = CalendarUtil.getDefaultCalendar();
        DateFields secondaryFields = this.getSsDate(context, (Calendar) today.clone());
        DateFields primaryFields = this.getDkDate(context, (Calendar) today.clone());
        if (primaryFields == null || secondaryFields == null) {
            return false;
        }
        // Checks only the day-within-month slot, not the month-start codes.
        return primaryFields.getYear() != secondaryFields.getYear();
    }
}
