/*
 * Turns calendar dates and almanac entries into display text and date arithmetic, through one
 * shared instance that keeps no state between calls. The date helpers print a Calendar in short,
 * long or numeric form. Others compare dates, or count the days, weeks, months and years between
 * two dates, packing the counts into TimeFields or MonthFields setters that hold other quantities
 * than their names suggest. The describe methods read yoga, karan, nakshatra, rashi and tithi
 * entries and look up each name by index in string arrays from the Context's resources. They
 * append each entry's end moment as localized day, month name, weekday, 24-hour time and a
 * parenthesized 12-hour time, join later entries with the StringResources.pore text, and often
 * close by naming the following entry, found by adding one to the index and wrapping.
 */
package app.bitmap;

import android.content.Context;

import com.talmelio.basecal.ArrayIds;
import com.talmelio.basecal.StringResources;

import app.settings.DigitFormatter;
import app.lanvomex.model.KaranPeriod;
import app.lanvomex.model.Nakshatra;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.RashiTransition;
import app.lanvomex.model.SimpleDateHourMin;
import app.lanvomex.model.Tithi;
import app.lanvomex.model.Yoga;
import app.calendar.lunar.MonthFields;
import app.calendar.lunar.TimeFields;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Text/date formatting utilities for Assamese Lanvomex display.
 */
public class LanvomexFormatter {

    /**
     * Indexed directly by Calendar.MONTH, which runs from 0 for January to 11 for December, so
     * entry 2 is "MAR"; within this class only formatShortDate reads it.
     */
    public static final String[] MONTH_NAMES = {
            "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
            "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"
    };

    /**
     * Created eagerly when the class loads. The constructor is private, so getInstance is the way
     * to reach it, and the class has no instance fields, so every caller shares the same stateless
     * object.
     */
    private static final LanvomexFormatter INSTANCE = new LanvomexFormatter();

    private LanvomexFormatter() {
    }

    public static LanvomexFormatter getInstance() {
        return INSTANCE;
    }

    /**
     * Pads the day to two ASCII digits with Locale.ENGLISH and appends the upper-case English
     * month abbreviation, so 5 March gives "05 MAR". The year is left out and the digits are not
     * localized, unlike formatLongDate.
     */
    public String formatShortDate(Calendar cal) {
        String day = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DATE));
        return day + " " + MONTH_NAMES[cal.get(Calendar.MONTH)];
    }

    /**
     * Builds "day month weekday year", with day and year passed through DigitFormatter using ctx,
     * and the month and full weekday taken from resource string arrays.
     */
    public String formatLongDate(Context ctx, Calendar cal) {
        // The months_eng_assamese array is read at the zero-based Calendar.MONTH index, so its
        // index 0 is used for January.
        String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[cal.get(Calendar.MONTH)];
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // indexes 0 to 6 with Sunday at 0; the same lookup recurs in every describe method.
        String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[cal.get(Calendar.DAY_OF_WEEK) - 1];
        return DigitFormatter.format(cal.get(Calendar.DATE), ctx)
                + " " + month + " " + weekday
                + " " + DigitFormatter.format(cal.get(Calendar.YEAR), ctx);
    }

    /**
     * Formats as DD-MM-YYYY using numeric digits.
     */
    public String formatNumericDate(Context ctx, Calendar cal) {
        // Calendar months are zero-based, hence the plus one: March (2) prints as "03", and 7
        // March 2024 comes out as "07-03-2024".
        String month = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH) + 1);
        String day = String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.DATE));
        String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[cal.get(Calendar.DAY_OF_WEEK) - 1];
        // The year is concatenated as a plain int, so it gets no padding; like the day and month
        // it uses ASCII digits rather than DigitFormatter.
        return day + "-" + month + "-" + cal.get(Calendar.YEAR);
    }

    public boolean isLeapYear(int year) {
        // Gregorian rule: century years are leap years only when divisible by 400, so 2000 and
        // 2024 are leap years while 1900 is not.
        return (year % 400 == 0) || (year % 4 == 0 && year % 100 != 0);
    }

    /**
     * Reads the fields as each Calendar sees them in its own time zone and ignores time of day, so
     * 08:00 and 23:59 on one date count as the same day.
     */
    public boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when year and month agree, whatever the days, for example 1 and 30 April of the same
     * year.
     */
    public boolean isSameMonth(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH);
    }

    /**
     * Joins the year with the two-digit zero-based month and parses the result, so March 2024
     * becomes 202402 and December 2023 becomes 202311. For four-digit years these keys sort in
     * calendar order, which the month loop in getElapsedTime depends on.
     */
    private int yearMonthKey(Calendar cal) {
        return Integer.valueOf(cal.get(Calendar.YEAR)
                + String.format(Locale.ENGLISH, "%02d", cal.get(Calendar.MONTH)));
    }


    /**
     * Returns the elapsed time between two dates as total days, weeks and
     * remaining days, hours, minutes and seconds.
     */
    public TimeFields getElapsedTime(Calendar start, Calendar end) {
        // Both ends become midnight copies, so the inputs are not modified and only dates count,
        // not times of day.
        Calendar a = truncateToDay(start);
        Calendar b = truncateToDay(end);

        // Two moments on the same date, even hours apart, yield all-zero counts.
        if (isSameDay(a, b)) {
            TimeFields zero = new TimeFields();
            zero.setStartYear(0);
            zero.setStartDay(0);
            zero.setStartMonth(0);
            zero.setStartMillis(0L);
            zero.setEndMillis(0L);
            zero.setStepMillis(0L);
            return zero;
        }
        // Within a single month the day count is just the difference of the day numbers. Math.abs
        // makes the order of start and end irrelevant here, so no swap is needed in this branch.
        if (b.get(Calendar.YEAR) == a.get(Calendar.YEAR)
                && a.get(Calendar.MONTH) == b.get(Calendar.MONTH)) {

            // For example, the 3rd and the 13th of one month give 10 days.
            int totalDays = Math.abs(b.get(Calendar.DATE) - a.get(Calendar.DATE));
            int weeks = totalDays / 7;
            int remainder = totalDays % 7;

            // The TimeFields setters hold other quantities here: startYear takes total days,
            // startDay whole weeks, startMonth leftover days, and the three millis setters take
            // total hours, minutes and seconds. For 10 days that is 1 week, 3 days, 240 hours,
            // 14400 minutes and 864000 seconds.
            TimeFields fields = new TimeFields();
            fields.setStartYear(totalDays);
            fields.setStartDay(weeks);
            fields.setStartMonth(remainder);
            fields.setStartMillis(totalDays * 24L);
            fields.setEndMillis(totalDays * 24L * 60L);
            fields.setStepMillis(totalDays * 24L * 60L * 60L);
            return fields;
        } else {

            // Across months the code needs a to be the earlier date, so the truncated copies are
            // swapped when start is later; this comparison uses the untruncated inputs.
            if (start.after(end)) {
                b = truncateToDay(start);
                a = truncateToDay(end);
            }
            // Days left in a's month after a's own day: 20 January gives 31 - 20 = 11. They are
            // needed because b's day number, added below, only counts from the start of b's month.
            int daysRemainingInEnd = a.getActualMaximum(Calendar.DAY_OF_MONTH) - a.get(Calendar.DAY_OF_MONTH);

            // loopCal is set to day 1 of b's month and moved back one day, which lands on the last
            // day of the preceding month; that month's key is the last whole month the loop may
            // add.
            Calendar loopCal = (Calendar) b.clone();
            loopCal.set(Calendar.DATE, 1);
            loopCal.add(Calendar.DATE, -1);
            int start_yearMonthKey = yearMonthKey(loopCal);

            // Walks forward from a one month at a time, each time to the 1st of the next month,
            // and adds that month's actual length until it passes the limit key. Only months
            // strictly between a's and b's are summed, so adjacent months add nothing.
            loopCal = (Calendar) a.clone();
            int totalDays = 0;
            while (true) {
                loopCal.add(Calendar.MONTH, 1);
                loopCal.set(Calendar.DATE, 1);
                int currentYearMonth = yearMonthKey(loopCal);
                if (currentYearMonth > start_yearMonthKey) {
                    break;
                }
                totalDays += loopCal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // Worked example: a = 20 Jan 2024, b = 10 Mar 2024. The limit is February 2024
            // (202401), the loop adds February's 29 days and stops at March (202402), and the
            // total is 29 + 10 + 11 = 50 days, which is 7 weeks and 1 day.
            totalDays = totalDays + (b.get(Calendar.DAY_OF_MONTH)) + daysRemainingInEnd;
            int weeks = totalDays / 7;
            int remainder = totalDays % 7;


            // Same packing as the same-month branch: total days, weeks, leftover days, then hours,
            // minutes and seconds.
            TimeFields fields = new TimeFields();
            fields.setStartYear(totalDays);
            fields.setStartDay(weeks);
            fields.setStartMonth(remainder);
            fields.setStartMillis(totalDays * 24L);
            fields.setEndMillis(totalDays * 24L * 60L);
            fields.setStepMillis(totalDays * 24L * 60L * 60L);
            return fields;
        }
    }

    /**
     * Difference between two dates in years, months and days; the lunar-year
     * field carries the days and the lunar-day field the years.
     */
    public MonthFields getDateDifference(Calendar sample, Calendar current) {
        // Works on midnight copies, so only dates matter and the caller's calendars stay unchanged
        // while a is advanced month by month below.
        Calendar a = truncateToDay(sample);
        Calendar b = truncateToDay(current);

        // The same date returns zero years, months and days.
        if (isSameDay(a, b)) {
            MonthFields zero = new MonthFields();
            zero.setLunarYear(0);
            zero.setLunarMonth(0);
            zero.setLunarDay(0);
            return zero;
        }

        int days = 0;
        int months = 0;
        int years = 0;

        // Orders the pair so that a is the earlier date and b the later, so the counts describe
        // the span whichever order the arguments come in.
        if (sample.after(current)) {
            b = truncateToDay(sample);
            a = truncateToDay(current);
        }

        // Same year: since a is the earlier date, its month is at most b's, so months in this
        // branch is never negative.
        if (b.get(Calendar.YEAR) == a.get(Calendar.YEAR)) {
            if (a.get(Calendar.MONTH) == b.get(Calendar.MONTH)) {
                days = Math.abs(b.get(Calendar.DATE) - a.get(Calendar.DATE));
            } else {
                // Adding months to a clamps its day to the target month's length (31 January plus
                // one month is 28 February in 2023). The month before b's is therefore taken from
                // the unclamped start date, so a borrow counts from a's own day.
                months = b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
                Calendar prevMonth = (Calendar) a.clone();
                prevMonth.add(Calendar.MONTH, months - 1);
                a.add(Calendar.MONTH, months);

                // If b's day has reached a's day in the target month, the remainder is a plain day
                // difference. Otherwise one month is borrowed: the days run from prevMonth's day
                // to the end of that month and then on to b's day.
                if (b.get(Calendar.DATE) >= a.get(Calendar.DATE)) {
                    days = Math.abs(b.get(Calendar.DATE) - a.get(Calendar.DATE));
                } else {
                    Calendar finalPrevMonth = (Calendar) prevMonth.clone();
                    // Worked example: a = 20 Jan 2023, b = 10 Mar 2023. months is 2, prevMonth is
                    // 20 Feb and a becomes 20 Mar; 10 < 20, so days = 28 - 20 + 10 = 18 and months
                    // drops to 1, giving 1 month 18 days.
                    days = finalPrevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - finalPrevMonth.get(Calendar.DAY_OF_MONTH) + b.get(Calendar.DATE);
                    months -= 1;
                }
            }
        } else {
            // Different years: the year gap is counted first and a is moved into b's year, after
            // which the month and day steps follow the same-year pattern.
            years = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
            a.set(Calendar.YEAR, b.get(Calendar.YEAR));

            // When b's month is at or after a's, the remainder fits inside b's year. months may
            // start at 0 here, and a day borrow then takes it to -1, which is normalized after the
            // branches.
            if (b.get(Calendar.MONTH) >= a.get(Calendar.MONTH)) {
                months = b.get(Calendar.MONTH) - a.get(Calendar.MONTH);
                Calendar prevMonth = (Calendar) a.clone();
                prevMonth.add(Calendar.MONTH, months - 1);
                a.add(Calendar.MONTH, months);

                if (b.get(Calendar.DATE) >= a.get(Calendar.DATE)) {
                    days = Math.abs(b.get(Calendar.DATE) - a.get(Calendar.DATE));
                } else {
                    Calendar finalPrevMonth = (Calendar) prevMonth.clone();
                    days = finalPrevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - finalPrevMonth.get(Calendar.DAY_OF_MONTH) + b.get(Calendar.DATE);
                    months -= 1;
                }
            } else {
                // b's month comes before a's, so the last year is not complete. One year is taken
                // back, a returns to the year before b's, and months counts from a's month through
                // December and on to b's month.
                years -= 1;
                a.add(Calendar.YEAR, -1);
                // Worked example: a = 20 Nov 2021, b = 10 Feb 2023. years becomes 1, a becomes 20
                // Nov 2022 and months = 11 - 10 + 1 + 1 = 3; then 10 < 20 borrows from 20 Jan
                // 2023, so days = 31 - 20 + 10 = 21, giving 1 year 2 months 21 days.
                months = 11 - a.get(Calendar.MONTH) + 1 + b.get(Calendar.MONTH);
                Calendar prevMonth = (Calendar) a.clone();
                prevMonth.add(Calendar.MONTH, months - 1);
                a.add(Calendar.MONTH, months);

                if (b.get(Calendar.DATE) >= a.get(Calendar.DATE)) {
                    days = Math.abs(b.get(Calendar.DATE) - a.get(Calendar.DATE));
                } else {
                    Calendar finalPrevMonth = (Calendar) prevMonth.clone();
                    days = finalPrevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - finalPrevMonth.get(Calendar.DAY_OF_MONTH) + b.get(Calendar.DATE);
                    months -= 1;
                }
            }
        }

        // lunarYear receives the day count, lunarMonth the months and lunarDay the years.
        MonthFields out = new MonthFields();
        out.setLunarYear(days);
        // A negative month count comes from the cross-year branch when months starts at 0 and a
        // day is borrowed. Adding 12 and taking one year keeps the total: 20 Mar 2020 to 10 Mar
        // 2023 first gives 3 years and -1 months, which becomes 2 years 11 months, with 18 days.
        if (months < 0) {
            months += 12;
            years--;
        }
        out.setLunarMonth(months);
        out.setLunarDay(years);
        return out;
    }

    // ── Yoga ─────────────────────────────────────────────────────────────────

    public String describeYoga(Context ctx, LanvomexData today, LanvomexData tomorrow) {
        // Describes today's yoga and its end moment, then possibly one following yoga. A yoga
        // recorded as skipped within today takes precedence; otherwise tomorrow's yoga is shown
        // only when its index directly follows today's.
        Yoga startYoga = today.getYoga();
        String currentText = "";
        // Stays at this value when today has no yoga, and the follow-on test below then does not
        // match.
        int currentIdx = 404;

        if (startYoga != null) {
            SimpleDateHourMin time = startYoga.getEnd();
            // Each end moment is rendered as localized day, month name, comma, full weekday and
            // localized HH:MM in 24-hour form, then the parenthesized 12-hour form from
            // formatTimeOfDay and the porjonto_no_brace text; every describe method repeats this
            // pattern.
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            // The joglist name at the yoga's index is followed directly by the title_jog text,
            // with no space between them.
            currentText = ctx.getResources().getStringArray(ArrayIds.joglist)[startYoga.getIndex()]
                    + ctx.getString(StringResources.title_jog)
                    + " " + digits + " " + month + "," + weekday
                    + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            currentIdx = startYoga.getIndex();
        }
        String endText = "";
        Yoga skipped = today.getSkippedYoga();
        Yoga next = tomorrow.getYoga();

        // The two parts are concatenated with no separator, so the second part begins straight
        // after the porjonto_no_brace text with the pore text.
        if (skipped != null) {
            SimpleDateHourMin time = skipped.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.joglist)[skipped.getIndex()] +
                    ctx.getString(StringResources.title_jog) + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        } else if (next != null && startYoga != null && (next.getIndex() == (currentIdx + 1) % 27)) {
            // Reached only when nothing was skipped and tomorrow's index equals today's plus one
            // wrapped at 27, so today's 26 accepts tomorrow's 0; any other case leaves the result
            // ending after today's yoga.
            SimpleDateHourMin time = next.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.joglist)[next.getIndex()] +
                    ctx.getString(StringResources.title_jog) + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        }

        // Either part may be empty: with no yoga today but a skipped one, only the skipped part is
        // returned.
        return currentText + endText;
    }

    /**
     * Lists the given yogas in order, each as its name, the title_jog text and either its end
     * moment or the ahoratro text.
     */
    public String describeYogas(Context ctx, List<Yoga> yogas) {
        StringBuffer buf = new StringBuffer();
        int count = 0;

        for (Yoga yoga : yogas) {
            String yogaName = ctx.getResources().getStringArray(ArrayIds.joglist)[yoga.getIndex()];
            // count marks the position, so only the first entry lacks the pore connector.
            String connector = count > 0 ? ctx.getString(StringResources.pore) + " " : "";
            String timePart = "";

            // An ahoratro entry gets the ahoratro text in place of an end moment.
            if (yoga.isAhoratro()) {
                timePart = ctx.getString(StringResources.ahoratro);
            } else {
                SimpleDateHourMin time = yoga.getEnd();
                String digits = DigitFormatter.format(time.getDate(), ctx);
                String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
                String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
                String ampm = formatTimeOfDay(time);
                timePart = digits
                        + " " + month + "," + weekday
                        + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx) + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            }

            buf.append(connector).append(yogaName).append(ctx.getString(StringResources.title_jog)).append(" ").append(timePart);
            count++;
        }

        // Only with exactly one non-ahoratro yoga is the following yoga named, at index plus one
        // wrapped at 27, and the text closed with full_stop. Two or more entries, or a single
        // ahoratro one, end without it, and an empty list gives an empty string.
        if (yogas.size() == 1 && !yogas.get(0).isAhoratro()) {
            int nextYoga = (yogas.get(0).getIndex() + 1) % 27;
            buf.append(ctx.getString(StringResources.pore) + " ").append(ctx.getResources().getStringArray(ArrayIds.joglist)[nextYoga]).append(ctx.getString(StringResources.title_jog)).append(ctx.getString(StringResources.full_stop));
        }

        return buf.toString();
    }

    // ── Karan ────────────────────────────────────────────────────────────────

    public String describeKaranDay(Context ctx, LanvomexData lanvomexData) {
        // A null or empty karan list yields an empty string before any resource is read.
        StringBuffer buf = new StringBuffer();
        if (lanvomexData.getKaranList() == null || lanvomexData.getKaranList().isEmpty()) {
            return buf.toString();
        }

        int count = 0;
        // The karan suffix is fetched once and reused for every entry and for the trailing name.
        String karanSuffix = ctx.getString(StringResources.karan);

        // Unlike describeKarans, every entry is printed with its end moment; no ahoratro check is
        // made here.
        for (KaranPeriod k : lanvomexData.getKaranList()) {
            SimpleDateHourMin time = k.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);

            buf.append((count > 0
                            ? ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.karan_names)[k.getIndex()]
                            : ctx.getResources().getStringArray(ArrayIds.karan_names)[k.getIndex()]) +
                            karanSuffix + " "
                            + digits + " " + month + "," + weekday
                            + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                            + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace)
            );
            count++;

            // After the last entry the next karan is appended, at index plus one wrapped at 60 so
            // 59 is followed by 0, and closed with full_stop. This happens for a list of any
            // length, not only for a single entry.
            if (count == lanvomexData.getKaranList().size()) {
                int nextKaran = (k.getIndex() + 1) % 60;
                buf.append(ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.karan_names)[nextKaran])
                        .append(karanSuffix).append(ctx.getString(StringResources.full_stop));
            }
        }

        return buf.toString();
    }

    /**
     * Same layout as describeYogas, with karan_names and the karan text in place of the yoga name
     * array and title.
     */
    public String describeKarans(Context ctx, List<KaranPeriod> karans) {
        StringBuffer buf = new StringBuffer();
        int count = 0;

        for (KaranPeriod k : karans) {
            String karanName = ctx.getResources().getStringArray(ArrayIds.karan_names)[k.getIndex()];
            String connector = count > 0 ? ctx.getString(StringResources.pore) + " " : "";
            String timePart = "";

            if (k.isAhoratro()) {
                timePart = ctx.getString(StringResources.ahoratro);
            } else {
                SimpleDateHourMin time = k.getEnd();
                String digits = DigitFormatter.format(time.getDate(), ctx);
                String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
                String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
                String ampm = formatTimeOfDay(time);
                timePart = digits
                        + " " + month + "," + weekday
                        + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx) + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            }

            buf.append(connector).append(karanName).append(ctx.getString(StringResources.karan)).append(" ").append(timePart);
            count++;
        }

        // The trailing next name is added only for exactly one non-ahoratro karan, with its index
        // wrapping at 60.
        if (karans.size() == 1 && !karans.get(0).isAhoratro()) {
            int nextKaran = (karans.get(0).getIndex() + 1) % 60;
            buf.append(ctx.getString(StringResources.pore) + " ").append(ctx.getResources().getStringArray(ArrayIds.karan_names)[nextKaran])
                    .append(ctx.getString(StringResources.karan)).append(ctx.getString(StringResources.full_stop));
        }

        return buf.toString();
    }

    // ── Nakshatra ─────────────────────────────────────────────────────────────

    public String describeNakshatra(Context ctx, LanvomexData today, LanvomexData tomorrow) {
        // Same structure as describeYoga, using the nakshatra array and title_nakshatra, with a
        // space between name and title.
        Nakshatra currentNakshatra = today.getNakshatra();
        String currentText = "";
        // 404 again marks that there is no current nakshatra.
        int currentIdx = 404;

        if (currentNakshatra != null) {
            SimpleDateHourMin time = currentNakshatra.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            currentText = ctx.getResources().getStringArray(ArrayIds.nakshatra)[currentNakshatra.getIndex()] + " " +
                    ctx.getString(StringResources.title_nakshatra) + " " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            currentIdx = currentNakshatra.getIndex();
        }
        String endText = "";
        Nakshatra skipped = today.getSkippedNakshatra();
        Nakshatra next = tomorrow.getNakshatra();

        // A nakshatra skipped within today wins over tomorrow's.
        if (skipped != null) {
            SimpleDateHourMin time = skipped.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.nakshatra)[skipped.getIndex()] + " " +
                    ctx.getString(StringResources.title_nakshatra) + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        } else if (next != null && currentNakshatra != null && (next.getIndex() == (currentIdx + 1) % 27)) {
            // Tomorrow's nakshatra is used only when its index is today's plus one modulo 27, so
            // 26 is followed by 0.
            SimpleDateHourMin time = next.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.nakshatra)[next.getIndex()] + " " +
                    ctx.getString(StringResources.title_nakshatra) + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        }

        return currentText + endText;
    }

    /**
     * The per-entry layout matches describeYogas, with a space before title_nakshatra; an ahoratro
     * entry shows the ahoratro text.
     */
    public String describeNakshatras(Context ctx, List<Nakshatra> nakshatras) {
        StringBuffer buf = new StringBuffer();
        int count = 0;

        for (Nakshatra n : nakshatras) {
            String name = ctx.getResources().getStringArray(ArrayIds.nakshatra)[n.getIndex()];
            String connector = count > 0 ? ctx.getString(StringResources.pore) + " " : "";
            String timePart = "";

            if (n.isAhoratro()) {
                timePart = ctx.getString(StringResources.ahoratro);
            } else {
                SimpleDateHourMin time = n.getEnd();
                String digits = DigitFormatter.format(time.getDate(), ctx);
                String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
                String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
                String ampm = formatTimeOfDay(time);
                timePart = digits
                        + " " + month + "," + weekday
                        + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx) + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            }

            buf.append(connector).append(name).append(" ").append(ctx.getString(StringResources.title_nakshatra)).append(" ").append(timePart);
            count++;
        }

        // For a single non-ahoratro nakshatra the following one, wrapped at 27, is named before
        // the full stop.
        if (nakshatras.size() == 1 && !nakshatras.get(0).isAhoratro()) {
            int nextNakshatra = (nakshatras.get(0).getIndex() + 1) % 27;
            buf.append(ctx.getString(StringResources.pore) + " ").append(ctx.getResources().getStringArray(ArrayIds.nakshatra)[nextNakshatra]).append(" ").append(ctx.getString(StringResources.title_nakshatra)).append(ctx.getString(StringResources.full_stop));
        }

        return buf.toString();
    }

    // ── Rashi ─────────────────────────────────────────────────────────────────

    public String describeRashi(Context ctx, RashiTransition rashiTransition) {
        // A missing transition, or one without a time, gives an empty string.
        StringBuffer buf = new StringBuffer();
        if (rashiTransition == null || rashiTransition.getTime() == null) {
            return buf.toString();
        }

        SimpleDateHourMin time = rashiTransition.getTime();
        String digits = DigitFormatter.format(time.getDate(), ctx);
        String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
        String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
        String ampm = formatTimeOfDay(time);
        // rashiName already ends in a space, so the day digits follow it directly.
        String rashiName = ctx.getResources().getStringArray(ArrayIds.rashi)[rashiTransition.getRashi()] + ctx.getString(StringResources.title_rashi_only) + " ";
        // The rashi after this one is at index plus one wrapped at 12, so 11 is followed by 0.
        int nextRashi = (rashiTransition.getRashi() + 1) % 12;

        // Always builds one sentence: this rashi until the transition moment, then the pore text
        // and the next rashi, closed by full_stop.
        buf.append(rashiName
                + digits + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace)
                + ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.rashi)[nextRashi] + ctx.getString(StringResources.title_rashi_only)
                + ctx.getString(StringResources.full_stop));

        return buf.toString();
    }

    // ── Tithi ─────────────────────────────────────────────────────────────────

    public String describeTithi(Context ctx, LanvomexData today, LanvomexData tomorrow) {
        // Same flow as describeYoga for tithis. tithi_name supplies the name with no title text,
        // and tomorrow's tithi counts as the successor when its index is today's plus one modulo
        // 30, so 29 is followed by 0.
        Tithi currentTithi = today.getTithi();
        String currentText = "";
        int currentIdx = 404;

        if (currentTithi != null) {
            SimpleDateHourMin time = currentTithi.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            currentText = ctx.getResources().getStringArray(ArrayIds.tithi_name)[currentTithi.getIndex()] + " " + digits
                    + " " + month + "," + weekday
                    + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx) + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            currentIdx = currentTithi.getIndex();
        }
        String endText = "";
        Tithi skipped = today.getSkippedTithi();
        Tithi next = tomorrow.getTithi();

        if (skipped != null) {
            SimpleDateHourMin time = skipped.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.tithi_name)[skipped.getIndex()] + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        } else if (next != null && currentTithi != null && (next.getIndex() == (currentIdx + 1) % 30)) {
            // Reached only when no tithi was skipped today and tomorrow's tithi directly follows
            // today's.
            SimpleDateHourMin time = next.getEnd();
            String digits = DigitFormatter.format(time.getDate(), ctx);
            String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
            String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
            String ampm = formatTimeOfDay(time);
            endText = ctx.getString(StringResources.pore) + " " + ctx.getResources().getStringArray(ArrayIds.tithi_name)[next.getIndex()] + ", " + digits
                    + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx)
                    + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
        }

        return currentText + endText;
    }

    /**
     * Each entry is the name, a space and either the end moment or the ahoratro text; no title
     * string is added for tithis.
     */
    public String describeTithis(Context ctx, List<Tithi> tithis) {
        StringBuffer buf = new StringBuffer();
        int count = 0;

        for (Tithi tithi : tithis) {
            String tithiName = ctx.getResources().getStringArray(ArrayIds.tithi_name)[tithi.getIndex()];
            String connector = count > 0 ? ctx.getString(StringResources.pore) + " " : "";
            String timePart = "";

            if (tithi.isAhoratro()) {
                timePart = ctx.getString(StringResources.ahoratro);
            } else {
                SimpleDateHourMin time = tithi.getEnd();
                String digits = DigitFormatter.format(time.getDate(), ctx);
                String month = ctx.getResources().getStringArray(ArrayIds.months_eng_assamese)[time.getMonth()];
                String weekday = ctx.getResources().getStringArray(ArrayIds.day_name_full)[time.getDayOfWeek() - 1];
                String ampm = formatTimeOfDay(time);
                timePart = digits + " " + month + "," + weekday + " " + DigitFormatter.format(time.getHour(), "%02d", ctx) + ":" + DigitFormatter.format(time.getMinute(), "%02d", ctx) + " " + ampm + " " + ctx.getString(StringResources.porjonto_no_brace);
            }

            buf.append(connector).append(tithiName).append(" ").append(timePart);
            count++;
        }

        // A single non-ahoratro tithi is followed by the next tithi's name, wrapped at 30, and a
        // full stop.
        if (tithis.size() == 1 && !tithis.get(0).isAhoratro()) {
            int nextTithi = (tithis.get(0).getIndex() + 1) % 30;
            buf.append(ctx.getString(StringResources.pore) + " ").append(ctx.getResources().getStringArray(ArrayIds.tithi_name)[nextTithi])
                    .append(ctx.getString(StringResources.full_stop));
        }

        return buf.toString();
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private String formatTimeOfDay(SimpleDateHourMin time) {
        // Hours 12 to 23 are PM; hour % 12 then maps 13 to 1, and both 0 and 12 become 12, so
        // 00:30 gives 12:30AM and 12:30 gives 12:30PM.
        String period = time.getHour() >= 12 ? "PM" : "AM";
        int hour12 = (time.getHour() % 12);
        if (hour12 == 0) hour12 = 12;
        // Locale.ENGLISH keeps both fields as two ASCII digits, wrapped in parentheses with no
        // space before the period, so 23:05 gives "(11:05PM)".
        return "(" + String.format(Locale.ENGLISH, "%02d", hour12) + ":"
                + String.format(Locale.ENGLISH, "%02d", time.getMinute()) + period + ")";
    }

    /**
     * Returns a copy at 00:00:00.000 on the same date and in the same time zone, leaving the
     * argument untouched. getElapsedTime and getDateDifference call it so that their comparisons
     * and month arithmetic ignore time of day.
     */
    public Calendar truncateToDay(Calendar cal) {
        Calendar clone = (Calendar) cal.clone();
        clone.set(Calendar.HOUR_OF_DAY, 0);
        clone.set(Calendar.MINUTE, 0);
        clone.set(Calendar.SECOND, 0);
        clone.set(Calendar.MILLISECOND, 0);
        return clone;
    }
}
