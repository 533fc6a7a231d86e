/*
 * Turns computed flags into timed interval objects measured from the panjika day start, which is
 * the first element DayBoundaries.getSunriseSunset returns. buildIntervals uses data only to
 * choose which of the four Interval types to create. It then ends each item at the day start plus
 * the flag's duration in seconds, or, for a skipped flag, marks the item ahoratro and ends it at
 * the next day's start. buildTransition applies the same offset rule to one rashi change. The
 * other static helpers convert between Calendar and SimpleDateHourMin, test indexes against fixed
 * sets, or pass whole computations to AlmanacCalculator and LanvomexProvider.
 */
package app.almanac;

import app.model.AstroValues;
import app.calendar.CalendarUtil;
import app.lanvomex.model.Interval;
import app.lanvomex.model.KaranPeriod;
import app.lanvomex.model.Nakshatra;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.LanvomexFlags;
import app.lanvomex.model.RashiTransition;
import app.lanvomex.model.SimpleDateHourMin;
import app.lanvomex.model.Tithi;
import app.lanvomex.model.Yoga;
import app.bangla.solar.day.DayBoundaries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class LanvomexBuilder {

    /**
     * data must be a Nakshatra, Tithi, Yoga or KaranPeriod, since createInterval returns null for
     * anything else and the next setter call then throws NullPointerException. Items come back in
     * flag order, with start left unset.
     */
    public static <T extends Interval> List<T> buildIntervals(T data, List<LanvomexFlags> lanvomexFlags, Calendar date, TimeZone timeZone, double latitude, double longitude) {
        List<T> dataList = new ArrayList<>();

        // Clones go to DayBoundaries, so date itself is not passed on.
        Calendar dayStartForCalcPanjika = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, timeZone, (Calendar) date.clone(), latitude, longitude)[0];
        Calendar nextDayStartForCalcPanjika = (Calendar) dayStartForCalcPanjika.clone();
        nextDayStartForCalcPanjika.add(Calendar.DAY_OF_MONTH, 1);
        // Recomputed for the following date, so a skipped item ends at that day's own start rather
        // than at the start plus 24 hours.
        Calendar endCal = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, timeZone, (Calendar) nextDayStartForCalcPanjika.clone(), latitude, longitude)[0];
        for (LanvomexFlags flag : lanvomexFlags) {
            if (flag.isSkipped()) {
                T item = (T) createInterval(data, flag.getIndex());
                item.setAhoratro(true);
                SimpleDateHourMin endDate = new SimpleDateHourMin(0, 0);
                endDate.setDate(0);
                endDate.setYear(0);
                endDate.setMonth(0);
                item.setEnd(toSimpleDateHourMin(endCal));
                dataList.add(item);
            } else {
                T item = (T) createInterval(data, flag.getIndex());
                Calendar cal = (Calendar) dayStartForCalcPanjika.clone();
                // duration is in seconds from the day start; a duration longer than a day carries
                // into the next date.
                cal.add(Calendar.SECOND, flag.getDuration());
                item.setEnd(toSimpleDateHourMin(cal));
                dataList.add(item);
            }
        }
        return dataList;
    }

    private static <T extends Interval> Interval createInterval(T data, int index) {
        if (data instanceof Nakshatra) {
            return new Nakshatra(index);
        }
        if (data instanceof Tithi) {
            return new Tithi(index);
        }
        if (data instanceof Yoga) {
            return new Yoga(index);
        }
        if (data instanceof KaranPeriod) {
            return new KaranPeriod(index);
        }
        return null;
    }

    /**
     * Returns 1 for 1, 6, 11, 16, 21 or 26 (one more than a multiple of 5, up to 26), else 0: 11
     * gives 1 and 12 gives 0.
     */
    public static int getDayFlag(int paksha_index) {
        List<Integer> dayFlags = Arrays.asList(1, 6, 11, 16, 21, 26);
        return dayFlags.contains(paksha_index) ? 1 : 0;
    }

    /**
     * Returns 2 when index is in the fixed set, else 0; for example, 15 gives 2 and 16 gives 0.
     */
    public static int getSpecialFlag(int index) {
        List<Integer> specials = Arrays.asList(2, 6, 11, 15, 20, 24);
        return specials.contains(index) ? 2 : 0;
    }
    
    public static LanvomexData getLanvomexData(Calendar date, double latitude, double longitude) {
        AlmanacCalculator calculator = AlmanacCalculator.getInstance();
        return calculator.getPanjika(date, latitude, longitude);
    }

    public static LanvomexData getDefaultLanvomexData(Calendar date) {
        AstroValues astro = new AstroValues();
        astro.setMoon(0.0F);
        astro.setAddHours(0);
        astro.setSun(0.0F);
        return LanvomexProvider.getInstance().calculate(
                date, new AstroValues[]{astro});
    }

    /**
     * Reverses toSimpleDateHourMin: month stays 0-based, seconds are set to 0, and dayOfWeek is
     * not read.
     */
    public static Calendar toCalendar(SimpleDateHourMin date) {
        Calendar calendar = CalendarUtil.getDefaultCalendar();
        calendar.set(date.getYear(), date.getMonth(), date.getDate(), date.getHour(), date.getMinute(), 0);
        return calendar;
    }

    /**
     * Copies the 24-hour HOUR_OF_DAY, the 0-based month and Calendar's DAY_OF_WEEK (Sunday is 1);
     * seconds are dropped.
     */
    public static SimpleDateHourMin toSimpleDateHourMin(Calendar calendar) {
        SimpleDateHourMin date = new SimpleDateHourMin(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        date.setYear(calendar.get(Calendar.YEAR));
        date.setDate(calendar.get(Calendar.DAY_OF_MONTH));
        date.setMonth(calendar.get(Calendar.MONTH));
        date.setDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        return date;
    }

    public static boolean isFestivalDay(int endTithi) {
        List<Integer> festivalDays = Arrays.asList(3, 7, 1);
        return festivalDays.contains(endTithi);
    }

    /**
     * rashi is always set, but time is set only for a flag that isn't skipped, so a skipped change
     * leaves time null.
     */
    public static RashiTransition buildTransition(LanvomexFlags chndrFlags, Calendar date, TimeZone timeZone, double lat, double lon) {
        RashiTransition rashiTransition = new RashiTransition();
        Calendar dayStartForCalcPanjika = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, timeZone, (Calendar) date.clone(), lat, lon)[0];
        rashiTransition.setRashi(chndrFlags.getIndex());
        if (!chndrFlags.isSkipped()) {
            Calendar cal = (Calendar) dayStartForCalcPanjika.clone();
            cal.add(Calendar.SECOND, chndrFlags.getDuration());
            rashiTransition.setTime(toSimpleDateHourMin(cal));
        }
        return rashiTransition;
    }
}
