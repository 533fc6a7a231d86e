package app.settings.keys;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Row ids of the calendar store, and the preference keys built on them. A month is a letter,
 * 'A' + the zero-based month index.
 * <ul>
 * <li>Month records (obj_store_month*): "0" + four-digit year + letter, e.g. "02024A". A regional
 * (panjika) month has "0R" in front of its year, e.g. "0R1430A". The same id, through
 * getPanjikaKey, keys the month's holiday bit mask in the preferences.</li>
 * <li>Day rows (obj_store_day*): a two-digit kind, the year % 1000 in three digits, the letter and
 * the day, e.g. "20024A15": 20 events, 30 festivals (eclipse data), 31 holidays, 33 sankranti;
 * 22 + year + letter is the month's category record.</li>
 * <li>Every-year rows: "21" + letter + day (and "23" + letter + day).</li>
 * <li>Holiday rows (obj_store_holidays) start with the four-digit year.</li>
 * </ul>
 * Several callers name one member differently; those names are the same function.
 */
public class CalendarKeys {

    private static final CalendarKeys instance = new CalendarKeys();

    private CalendarKeys() {
    }

    public static CalendarKeys getInstance() {
        return instance;
    }

    private static char letter(int month) {
        return (char) ('A' + month);
    }

    private static String dayPrefix(String kind, int year, int month) {
        return kind + String.format(Locale.ENGLISH, "%03d", year % 1000) + letter(month);
    }

    public String getPrimaryMonthKey(int year, int month) {
        return String.format(Locale.ENGLISH, "0%04d%c", year, letter(month));
    }

    public String getMonthId(int year, int month) { return getPrimaryMonthKey(year, month); }

    public String getTitle(int year, int month) { return getPrimaryMonthKey(year, month); }

    public String monthKey(int year, int month) { return getPrimaryMonthKey(year, month); }

    public String getSecondaryMonthKey(int year, int month) {
        return "0R" + getPrimaryMonthKey(year, month).substring(1);
    }

    public String getSecondaryMonthId(int year, int month) { return getSecondaryMonthKey(year, month); }

    public String getSecondaryTitle(int year, int month) { return getSecondaryMonthKey(year, month); }

    public String localMonthKey(int year, int month) { return getSecondaryMonthKey(year, month); }

    public String getMonthKeyFor(int year, int month) { return getSecondaryMonthKey(year, month); }

    /** The year of the first month record (loadMonthMeta). */
    public int getStartYear(String monthKey) {
        return Integer.parseInt(monthKey.substring(1, 5));
    }

    public int getEnglishYear(String monthKey) { return getStartYear(monthKey); }

    public int getLocalStartYear(String monthKey) {
        return Integer.parseInt(monthKey.substring(2, 6));
    }

    public int getRegionalYear(String monthKey) { return getLocalStartYear(monthKey); }

    /**
     * Preference key of a month's holiday mask. A regional month's days depend on the panjika, so
     * its key carries the panjika type; a Gregorian month's days do not.
     */
    public String getPanjikaKey(String monthKey, int panjikaType) {
        return monthKey.startsWith("0R") ? monthKey + "_" + panjikaType : monthKey;
    }

    public String monthKeyForType(String monthKey, int panjikaType) { return getPanjikaKey(monthKey, panjikaType); }

    /** The event-dot mask key of the Gregorian month of cal in panjika space panjikaName ("" outside the local flavour). */
    public String getKey(Calendar cal, String panjikaName) {
        return "e" + getPrimaryMonthKey(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)) + panjikaName;
    }

    /** Day-row prefix; the day number follows. */
    public String getYearMonthKey(int year, int month) { return dayPrefix("20", year, month); }

    public String yearMonthKey(int year, int month) { return getYearMonthKey(year, month); }

    public String getDateKeyPrefix(int year, int month) { return getYearMonthKey(year, month); }

    public String getMonthEventKey(int year, int month) { return getYearMonthKey(year, month); }

    /** LIKE pattern of a month's day rows. */
    public String getMonthKey(int year, int month) { return getYearMonthKey(year, month) + "%"; }

    public String getMonthFestivalKey(int year, int month) { return dayPrefix("30", year, month); }

    public String getMonthHolidayKey(int year, int month) { return dayPrefix("31", year, month); }

    public String getSankrantiKey(int year, int month) { return dayPrefix("33", year, month); }

    public String getSpaceId(int year, int month) { return dayPrefix("22", year, month); }

    public String getSecondarySpaceId(int year, int month) {
        return String.format(Locale.ENGLISH, "22R%04d%c", year, letter(month));
    }

    /** Every-year row prefix; the day number follows. */
    public String monthKey(int month) { return "21" + letter(month); }

    public String getMonthKey(int month) { return monthKey(month); }

    public String getRecurringKeyPrefix(int month) { return monthKey(month); }

    public String getMonthNameKey(int month) { return monthKey(month); }

    public String getMonthShortKey(int month) { return "23" + letter(month); }

    /** LIKE pattern of a month's every-year rows. */
    public String getMonthCode(int month) { return monthKey(month) + "%"; }

    public String getMonthName(int month) { return getMonthCode(month); }

    public int getMonthLetter(int month) { return letter(month); }

    public int parseMonthCode(String key, int index) { return key.charAt(index); }

    public int readMonthLetter(String key, int index) { return parseMonthCode(key, index); }

    public int parseDay(String key, int index) { return Integer.parseInt(key.substring(index + 1)); }

    public int readDay(String key, int index) { return parseDay(key, index); }

    public int monthFromChar(char c) { return c - 'A'; }

    public int decodeMonthLetter(char c) { return monthFromChar(c); }

    /** Days since 1 Jan 1970; out-of-range days roll into the next month. */
    public long toDayNumber(int year, int month, int day) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        cal.clear();
        cal.set(year, month, day);
        return cal.getTimeInMillis() / 86400000L;
    }

    public long getDayNumber(int year, int month, int day) { return toDayNumber(year, month, day); }

    /** year * 1000 + day of year, e.g. 2024045. */
    public int getDayId(Calendar cal) {
        return cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
    }

    /** LIKE pattern of one year's holiday rows. */
    public String yearKey(int year) { return year + "%"; }
}
