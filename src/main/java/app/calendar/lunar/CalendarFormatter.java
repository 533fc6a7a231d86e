/*
 * Builds display strings for one Gregorian day together with the converted calendar numbers that
 * HijriCalendar produces for it. Every constructor fixes the Calendar, the DateFields and the
 * localFlavor flag, then ends in init, which reads string arrays from resources and caches most of
 * the text once. localFlavor decides which DateFields getters feed the month name, the day number
 * and the year text. The cached getters return digits localised through DigitFormatter, while
 * several sibling getters rebuild ASCII-digit text from the fields or from the live Calendar on
 * each call. The format methods join the cached pieces with resource strings.
 */
package app.calendar.lunar;

import android.content.Context;

import app.calendar.CalendarUtil;
import app.bitmap.HijriCalendar;
import app.settings.DigitFormatter;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.BoolIds;
import com.talmelio.basecal.StringResources;

import java.util.Calendar;
import java.util.Locale;

public class CalendarFormatter {
    /**
     * Converted numbers for date; which of its getters are read depends on localFlavor.
     */
    private DateFields fields;
    /**
     * Stored by reference, not cloned, so the caller can still change it: cached strings reflect
     * it as of init, while getPaddedDate and getYearText read it live.
     */
    private Calendar date;
    /**
     * When true, init reads getShakaYear, getYear and getTithi; when false, it reads
     * getAmantaMonth, getMonth and getShakaMonth instead.
     */
    private boolean localFlavor;

    private String dayNameFull;
    private String[] secondaryMonths;
    private String secondaryMonth;
    private String shortDayName;
    private int tithiNumber;
    private String paddedTithi;
    private String vikramYear;

    private String shakaYearText;
    private String paddedDay;
    private String assameseMonth;
    private String yearText;
    private String englishMonth;

    public CalendarFormatter(Context context) {
        // Uses the Calendar that CalendarUtil returns for the default_country resource string.
        this(context, CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country)));
    }

    public CalendarFormatter(Context context, Calendar calendar) {
        this.date = calendar;
        this.localFlavor = context.getResources().getBoolean(BoolIds.calendar_local_flavor);
        // Converts a clone, so the conversion cannot alter the stored date.
        this.fields = HijriCalendar.getInstance().getDateForCalendar(context, (Calendar) calendar.clone());
        this.init(context);
    }

    public CalendarFormatter(Context context, Calendar calendar, boolean validate) {
        this.date = calendar;
        this.localFlavor = context.getResources().getBoolean(BoolIds.calendar_local_flavor);
        // A true validate flag selects getDkDate and false selects getSsDate; either one receives
        // a clone.
        this.fields = validate ? HijriCalendar.getInstance().getDkDate(context, (Calendar) calendar.clone()) : HijriCalendar.getInstance().getSsDate(context, (Calendar) calendar.clone());
        this.init(context);
    }

    public CalendarFormatter(Context context, boolean corrected) {
        this(context, CalendarUtil.getCalendarForRegion(context.getString(StringResources.default_country)), corrected);
    }

    /**
     * Takes fields that are already computed and the flavor flag as given, so no resource flag is
     * read and no conversion runs; info must be non-null because init dereferences it.
     */
    public CalendarFormatter(Calendar calendar, Context context, DateFields info, boolean localFlavor) {
        this.date = calendar;
        this.fields = info;
        this.localFlavor = localFlavor;
        this.init(context);
    }

    private void init(Context context) {
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives an index from 0 to 6; for
        // example, Tuesday (3) reads index 2.
        this.dayNameFull = context.getResources().getStringArray(ArrayIds.day_name_full)[date.get(Calendar.DAY_OF_WEEK) - 1];
        String fullMonthRaw = context.getResources().getStringArray(ArrayIds.months_real)[this.localFlavor ? fields.getShakaYear() : fields.getAmantaMonth()];
        // Calendar.MONTH is zero-based, so January reads index 0 directly; the year is appended
        // after one space in ASCII digits, because an int is concatenated.
        this.englishMonth = context.getResources().getStringArray(ArrayIds.months_eng_short_only)[date.get(Calendar.MONTH)] + " " + date.get(Calendar.YEAR);
        // The array is chosen here and indexed on the next line with the same flavor-dependent
        // month value; an index outside that array throws ArrayIndexOutOfBoundsException out of
        // the constructor.
        this.secondaryMonths = this.localFlavor ? context.getResources().getStringArray(ArrayIds.months_real) : context.getResources().getStringArray(ArrayIds.secondary_months);
        this.secondaryMonth = secondaryMonths[this.localFlavor ? fields.getShakaYear() : fields.getAmantaMonth()];
        this.shortDayName = context.getResources().getStringArray(ArrayIds.day_name_short_order)[date.get(Calendar.DAY_OF_WEEK) - 1];
        this.tithiNumber = this.localFlavor ? fields.getYear() : fields.getMonth();
        // Pads to two digits in local numerals, so 7 becomes a leading zero followed by 7.
        this.paddedTithi = DigitFormatter.formatLocalDigits(this.tithiNumber, "%02d", context);
        this.assameseMonth = context.getResources().getStringArray(ArrayIds.months_eng_assamese)[date.get(Calendar.MONTH)];
        this.yearText = DigitFormatter.toLocalDigits(date.get(Calendar.YEAR), context);
        this.vikramYear = DigitFormatter.toLocalDigits(this.localFlavor ? fields.getTithi() : fields.getShakaMonth(), context);
        this.shakaYearText = DigitFormatter.toLocalDigits(fields.getPaksha(), context);
        this.paddedDay = DigitFormatter.formatLocalDigits(date.get(Calendar.DAY_OF_MONTH), "%02d", context);
    }

    public String formatFullDate(Context context) {
        // Joins vikramYear, the vaskarabda string, then " ," and the cached paksha text, then the
        // shakabda string.
        return this.getVikramYear() + " " + context.getString(StringResources.vaskarabda) + " ," + this.getShakaYearName() + " " + context.getString(StringResources.shakabda);
    }

    public String getPaddedDay() {
        return this.paddedDay;
    }

    /**
     * Unlike getPaddedDay, this reads date on each call and uses ASCII digits; day 5 gives "05".
     */
    public String getPaddedDate() {
        Object[] formatArgs = new Object[1];
        formatArgs[0] = date.get(Calendar.DAY_OF_MONTH);
        return String.format(Locale.ENGLISH, "%02d", formatArgs);
    }

    public String getAssameseMonth() {
        return this.assameseMonth;
    }

    public String getEnglishMonth() {
        return this.englishMonth;
    }

    public String getYear() {
        return this.yearText;
    }

    /**
     * ASCII digits from the live Calendar, whereas getYear returns the cached local-digit text.
     */
    public String getYearText() {
        return String.valueOf(date.get(Calendar.YEAR));
    }

    /**
     * Recomputes the number behind paddedTithi from fields but formats it in ASCII digits; for
     * example, 9 gives "09".
     */
    public String getPaddedTithiNumber() {
        int tithiNumber = this.localFlavor ? fields.getYear() : fields.getMonth();
        Object[] formatArgs = new Object[1];
        formatArgs[0] = tithiNumber;
        return String.format(Locale.ENGLISH, "%02d", formatArgs);
    }

    public String getPaddedTithi() {
        return this.paddedTithi;
    }

    public int getTithiNumber() {
        return this.localFlavor ? fields.getYear() : fields.getMonth();
    }

    public String getSecondaryMonth() {
        return this.secondaryMonth;
    }

    public String getDayNameFull() {
        return this.dayNameFull;
    }

    public String getShortDayName() {
        return this.shortDayName;
    }

    public String getShakaYearNumber() {
        // ASCII form of the number that init caches as vikramYear in local digits.
        return String.valueOf(this.localFlavor ? fields.getTithi() : fields.getShakaMonth());
    }

    public String getVikramYear() {
        return this.vikramYear;
    }

    public String formatDayLine(Context context) {
        return this.getSecondaryMonth() + " " + this.getPaddedTithi() + " " + context.getString(StringResources.day_str);
    }

    public String formatLongDate(Context context) {
        // Gives the same text as formatDayLine, followed by a space and getVikramYear.
        return this.getSecondaryMonth() + " " + this.getPaddedTithi() + " " + context.getString(StringResources.day_str) + " " + this.getVikramYear();
    }

    public String formatShakaLine(Context context) {
        return context.getString(StringResources.shakabda) + " " + this.getShakaYearName() + "," + context.getString(StringResources.san) + " " + this.getVikramYear() + " " + context.getString(StringResources.saal);
    }

    /**
     * The three value getters return raw field values that do not depend on localFlavor.
     */
    public int getYearValue() {
        return fields.getYear();
    }

    public int getShakaYearValue() {
        return fields.getShakaYear();
    }

    public int getTithiValue() {
        return fields.getTithi();
    }

    public String getShakaYearText() {
        // ASCII digits of paksha; getShakaYearName returns the cached local-digit form of the same
        // number.
        return String.valueOf(fields.getPaksha());
    }

    public String getShakaYearName() {
        return this.shakaYearText;
    }
}
