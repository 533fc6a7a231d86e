/*
 * Converts between Gregorian dates and the Bengali solar calendar, where each month begins on a
 * fixed Gregorian day from the 13th to the 17th and the year turns on April 14. getMonthStartDay
 * keys the start days by 0-based Calendar month and getSolarStartDay keys them by 1-based Bengali
 * month, and a boolean flag moves several starts by a day. daysSinceStart and getMonthIndex look
 * back from a date to the latest month start, stepping into the previous Gregorian month when
 * needed. getStartDate goes forward from a Bengali date instead. The class holds no state besides
 * its single shared instance.
 */
package app.almanac;

import app.calendar.CalendarUtil;

import java.util.Calendar;

public class BengaliCalendar {
    /**
     * Created when the class loads; getInstance returns it.
     */
    private static BengaliCalendar inst = new BengaliCalendar();

    private BengaliCalendar() {
    }

    /**
     * Maps a 1-based Bengali month to the Calendar month it begins in, (month + 2) % 12: 10 gives
     * 0 (January), and any unlisted value, including 1, gives 3.
     */
    private int toSolarMonth(int month) {
        switch (month) {
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return 7;
            case 6:
                return 8;
            case 7:
                return 9;
            case 8:
                return 10;
            case 9:
                return 11;
            case 10:
                return 0;
            case 11:
                return 1;
            case 12:
                return 2;
        }
        return 3;
    }

    public static BengaliCalendar getInstance() {
        return inst;
    }

    /**
     * Gregorian rule; callers pass a Bengali year plus 594, the Gregorian year that holds its
     * February.
     */
    public static boolean isLeapYear(int year) {
        return (year % 4 == 0) && (year % 400 == 0 || year % 100 != 0);
    }

    /**
     * Returns the 1-based day of the Bengali month: it anchors on midnight of the day before the
     * month's first day and truncates the elapsed milliseconds to whole days. Example with
     * modernCalendar false: April 20 at 10:00 anchors on April 13 and gives 7; April 5 precedes
     * April 14, so it anchors on March 14 and gives 22.
     */
    public int daysSinceStart(Calendar futNextCal, boolean modernCalendar) {
        int startDate = getMonthStartDay(futNextCal.get(Calendar.MONTH), modernCalendar);
        Calendar startCal = CalendarUtil.getCalendarForRegion("BD");
        startCal.set(futNextCal.get(Calendar.YEAR), futNextCal.get(Calendar.MONTH), startDate, 0, 0, 0);
        if (isSameDay(futNextCal, startCal)) {
            return 1;
        }
        // The date is before this Gregorian month's start day, so the Bengali month began in the
        // previous Gregorian month; January wraps to December of the previous year.
        if (startCal.after(futNextCal)) {
            int m = futNextCal.get(Calendar.MONTH) == 0 ? 11 : futNextCal.get(Calendar.MONTH) - 1;
            int d = getMonthStartDay(m, modernCalendar);
            int y = futNextCal.get(Calendar.MONTH) == 0 ? futNextCal.get(Calendar.YEAR) - 1 : futNextCal.get(Calendar.YEAR);
            // Clearing MILLISECOND keeps stray milliseconds from shifting the truncated day count.
            startCal.set(y, m, d - 1, 0, 0, 0);
            startCal.set(Calendar.MILLISECOND, 0);
        } else {
            startCal.set(futNextCal.get(Calendar.YEAR), futNextCal.get(Calendar.MONTH), startDate - 1, 0, 0, 0);
            startCal.set(Calendar.MILLISECOND, 0);
        }
        return (int) ((futNextCal.getTimeInMillis() - startCal.getTimeInMillis()) / 1000 / 60 / 60 / 24);
    }

    /**
     * Uses the same look-back as daysSinceStart, then applies toBengaliMonth to the Gregorian
     * month where the Bengali month began: April 5 gives March, so 11.
     */
    public int getMonthIndex(Calendar futNextCal, boolean modernCalendar) {
        int startDate = getMonthStartDay(futNextCal.get(Calendar.MONTH), modernCalendar);
        Calendar startCal = CalendarUtil.getCalendarForRegion("BD");
        startCal.set(futNextCal.get(Calendar.YEAR), futNextCal.get(Calendar.MONTH), startDate, 0, 0, 0);
        int month;
        if (isSameDay(futNextCal, startCal)) {
            month = futNextCal.get(Calendar.MONTH);
        } else {
            if (startCal.after(futNextCal)) {
                int m = futNextCal.get(Calendar.MONTH) == 0 ? 11 : futNextCal.get(Calendar.MONTH) - 1;
                int d = getMonthStartDay(m, modernCalendar);
                int y = futNextCal.get(Calendar.MONTH) == 0 ? futNextCal.get(Calendar.YEAR) - 1 : futNextCal.get(Calendar.YEAR);
                startCal.set(y, m, d - 1, 0, 0, 0);
                startCal.set(Calendar.MILLISECOND, 0);
            }
            // The day before a start of 13 or later stays in that month, so after the look-back
            // this reads the previous Gregorian month.
            month = startCal.get(Calendar.MONTH);
        }
        return toBengaliMonth(month);
    }

    /**
     * Computes (i + 9) % 12: April (3) gives 0 and January (0) gives 9; values outside 0 to 11
     * give 15.
     */
    public int toBengaliMonth(int i) {
        switch (i) {
            case 0:
                return 9;
            case 1:
                return 10;
            case 2:
                return 11;
            case 3:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 3;
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 6;
            case 10:
                return 7;
            case 11:
                return 8;
        }
        return 15;
    }

    /**
     * month is 0-based; from April 14 the new year has begun, so April 14, 2024 gives 1431 and
     * April 13 gives 1430, whatever modernCalendar is.
     */
    public int toBengaliYear(int year, int month, int date) {
        if ((month == 3 && date >= 14) || month > 3) {
            return year - 593;
        }
        return year - 594;
    }

    public int getBengaliYear(Calendar cal) {
        return toBengaliYear(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Takes a Bengali year, a 0-based month and a 1-based day: it sets the month's first day,
     * steps back one day and adds day, letting Calendar roll into later months. Example: 1431,
     * month 0, day 20 gives April 13 plus 20, which is May 3, 2024.
     */
    public Calendar getStartDate(int year, int month, int day, boolean modernCalendar) {
        // From day 18, month 8 lies in January of the next Gregorian year: Poush starts on
        // December 15 (16 in the modern calendar), so day 18 gives January 1 (January 2).
        if (month == 8 && day >= 18) {
            year = toGregorianYear(year, month, day);
            Calendar getStartCalendar = CalendarUtil.getCalendarForRegion("BD");
            getStartCalendar.set(year, 0, day - 18 + 1 + getSolarStartDay(9, modernCalendar) - 15, 0, 0, 0);
            return getStartCalendar;
        }
        int startDay = getSolarStartDay(month + 1, modernCalendar);
        int day2 = toSolarMonth(month + 1);
        year = toGregorianYear(year, month, day);

        Calendar getStartCalendar = CalendarUtil.getCalendarForRegion("BD");
        getStartCalendar.set(year, day2, startDay, 0, 0, 0);
        // Stepping back first makes day 1 land on the start day itself.
        getStartCalendar.add(Calendar.DAY_OF_MONTH, -1);
        getStartCalendar.add(Calendar.DAY_OF_MONTH, day);
        return getStartCalendar;
    }

    /**
     * Adds 593 up to month 8 day 17 and 594 after that, since later dates fall in the next
     * Gregorian year: 1431 month 0 gives 2024, and month 9 gives 2025.
     */
    public int toGregorianYear(int year, int month, int day) {
        if (month == 8 && day >= 18) {
            return year + 594;
        }
        if (month > 8) {
            return year + 594;
        }
        return year + 593;
    }

    /**
     * zodiac / 12 carries whole years into solarCount and zodiac % 12 picks the label: index 8
     * spans two Gregorian years, lower indexes add 593 and higher ones add 594. Example: (1431,
     * 20) gives "(2025 - 2026)".
     */
    public String formatBengaliMonth(int solarCount, int zodiac) {
        int year = getYearFromMonths(solarCount, zodiac);
        if (toZodiacIndex(zodiac) == 8) {
            return "(" + (year + 593) + " - " + (year + 594) + ")";
        } else if (toZodiacIndex(zodiac) <= 8) {
            return "(" + (year + 593) + ")";
        } else {
            return "(" + (year + 594) + ")";
        }
    }



    /**
     * i is a 1-based Bengali month; only months 6 and 11 depend on the flag, and month 11 also
     * depends on whether year + 594 is a leap year. Example: year 1430 checks 2024, a leap year,
     * so month 11 has 30 days with modernCalendar and 31 without. countDaysInMonth uses the same
     * table.
     */
    public int getDaysInMonth(int i, int year, boolean modernCalendar) {
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 31;
            case 6:
                return modernCalendar ? 31 : 30;
            case 11:
                return isLeapYear(year + 594) ? modernCalendar ? 30 : 31 : modernCalendar ? 29 : 30;
            default:
                return 30;
        }
    }
    /**
     * Wraps month 1 back to 12 with the same year, which month 12's fixed 30 days never read.
     */
    public int getDaysInPreviousMonth(int i, int year, boolean modernCalendar) {
        int pm = 0;
        if (i == 1) {
            pm = 12;
        } else {
            pm = i - 1;
        }
        return countDaysInMonth(pm, year, modernCalendar);
    }

    /**
     * Takes a 0-based Calendar month and returns the day the Bengali month begins in it.
     * modernCalendar shifts some months by a day, for example January gives 15 or 14.
     */
    public int getMonthStartDay(int i, boolean modernCalendar) {
        // The nested switches act as one table; every value not listed, including 2, 4 and 5,
        // gives 15.
        switch (i) {
            case 0:
                return modernCalendar ? 15 : 14;
            case 1:
                return modernCalendar ? 14 : 13;
            default:
                switch (i) {
                    case 3:
                        return 14;
                    default:
                        switch (i) {
                            case 6:
                            case 7:
                            case 8:
                                return 16;
                            case 9:
                                return modernCalendar ? 17 : 16;
                            case 10:
                                return modernCalendar ? 16 : 15;
                            case 11:
                                return modernCalendar ? 16 : 15;
                            default:
                                return 15;
                        }
                }
        }
    }

    /**
     * For 1 to 12 this equals getMonthStartDay applied to toSolarMonth of the same month; for
     * example, 10 and January both give 15 or 14.
     */
    public int getSolarStartDay(int zodiac, boolean modernCalendar) {
        switch (zodiac) {
            case 1:
                return 14;
            case 4:
            case 5:
            case 6:
                return 16;
            case 7:
                return modernCalendar ? 17 : 16;
            case 8:
                return modernCalendar ? 16 : 15;
            case 9:
                return modernCalendar ? 16 : 15;
            case 10:
                return modernCalendar ? 15 : 14;
            case 11:
                return modernCalendar ? 14 : 13;
            default:
                return 15;
        }
    }

    public int getWeekday(int i, int leapYear, int month, int startYear) { //i:day,leapYear,month,startYear:gregorianStartNoOfYear
        Calendar cal = CalendarUtil.getCalendarForRegion("BD");
        cal.set(leapYear + startYear, month, i);
        // Friday becomes 0, Saturday 1, Sunday 2 and so on
        int dow = cal.get(Calendar.DAY_OF_WEEK), fdow;
        // Sunday (1) to Thursday (5) become 3 to 7, Friday and Saturday wrap to 1 and 2, and the
        // decrement then shifts every value down by one.
        if (dow < 6) fdow = dow + 2;
        else fdow = (dow + 2) % 7;
        return --fdow;
    }

    /**
     * year is Bengali; months 10 to 12 add 594 because they start in the next Gregorian year, and
     * the start days match getSolarStartDay. A zodiac outside 1 to 12 returns 0, the same code as
     * Friday.
     */
    public int getWeekdayOfMonthStart(int zodiac, int year, boolean isPanjikaType) { //year: bengoli year
        switch (zodiac) {
            case 1:
                return getWeekday(14, year, 3, 593);
            case 2:
                return getWeekday(15, year, 4, 593);
            case 3:
                return getWeekday(15, year, 5, 593);
            case 4:
                return getWeekday(16, year, 6, 593);
            case 5:
                return getWeekday(16, year, 7, 593);
            case 6:
                return getWeekday(16, year, 8, 593);
            case 7:
                return getWeekday(isPanjikaType ? 17 : 16, year, 9, 593);
            case 8:
                return getWeekday(isPanjikaType ? 16 : 15, year, 10, 593);
            case 9:
                return getWeekday(isPanjikaType ? 16 : 15, year, 11, 593);
            case 10:
                return getWeekday(isPanjikaType ? 15 : 14, year, 0, 594);
            case 11:
                return getWeekday(isPanjikaType ? 14 : 13, year, 1, 594);
            case 12:
                return getWeekday(15, year, 2, 594);
        }
        return (0);
    }

    public int countDaysInMonth(int month, int year, boolean isPanjikaType) {
        switch (month) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 31;
            case 6:
                return (isPanjikaType ? 31 : 30);
            case 11:
                return (isLeapYear(year + 594) ? (isPanjikaType ? 30 : 31) : (isPanjikaType ? 29 : 30));
            default:
                return 30;
        }
    }

    /**
     * Compares only YEAR and DAY_OF_YEAR, so the time of day is ignored.
     */
    public boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public int toZodiacIndex(int i) {
        return i % 12;
    }

    public int getYearFromMonths(int solarCount, int zodiac) {
        return solarCount+(zodiac/12);
    }

}
