/*
 * Checks BengaliCalendar against Gregorian dates: day, month and year around the new year, a round
 * trip over 366 days in both the modern and the older mode, and a date on which the two modes
 * differ by one day. The last case calls daysSinceStart at midnight, timing the call so that it
 * starts off a whole second and ends within that same second.
 */
package app.almanac;

import static org.junit.Assert.assertEquals;

import app.calendar.CalendarUtil;
import java.util.Calendar;
import org.junit.Test;

public class BengaliCalendarTest {
  private static Calendar day(int year, int month, int date) {
    Calendar c = CalendarUtil.getCalendarForRegion("BD");
    // 10:00 keeps each date well away from midnight, so only the date decides the result.
    c.set(year, month, date, 10, 0, 0);
    return c;
  }

  @Test
  public void gregorianDateGivesBengaliDayMonthYear() {
    BengaliCalendar bc = BengaliCalendar.getInstance();
    Calendar newYear = day(2024, Calendar.APRIL, 14); // Pohela Boishakh 1431
    // Day numbers count from 1 and month indices from 0, so the first day of the year is day 1 of
    // month 0.
    assertEquals(1, bc.daysSinceStart(newYear, true));
    assertEquals(0, bc.getMonthIndex(newYear, true));
    assertEquals(1431, bc.getBengaliYear(newYear));
    Calendar dayBefore = day(2024, Calendar.APRIL, 13); // last day of Choitro 1430
    assertEquals(11, bc.getMonthIndex(dayBefore, true));
    assertEquals(1430, bc.getBengaliYear(dayBefore));
  }

  @Test
  public void roundTripInBothCalendarModes() {
    BengaliCalendar bc = BengaliCalendar.getInstance();
    for (boolean modern : new boolean[] {true, false}) {
      Calendar c = day(2023, Calendar.APRIL, 14);
      // 366 steps cover a whole Bengali year, including the leap day in the February it spans.
      for (int i = 0; i < 366; i++, c.add(Calendar.DATE, 1)) {
        int d = bc.daysSinceStart(c, modern), m = bc.getMonthIndex(c, modern), y = bc.getBengaliYear(c);
        Calendar back = bc.getStartDate(y, m, d, modern);
        // Only the year and day of year are compared, so the time of day returned by getStartDate
        // does not matter.
        assertEquals(modern + " " + c.getTime(), c.get(Calendar.DAY_OF_YEAR), back.get(Calendar.DAY_OF_YEAR));
        assertEquals(c.get(Calendar.YEAR), back.get(Calendar.YEAR));
      }
    }
    // Poush 18, 1430: 2 January 2024 in the modern calendar, 1 January in the older one
    assertEquals(2, bc.getStartDate(1430, 8, 18, true).get(Calendar.DAY_OF_MONTH));
    assertEquals(1, bc.getStartDate(1430, 8, 18, false).get(Calendar.DAY_OF_MONTH));
    assertEquals(18, bc.daysSinceStart(day(2024, Calendar.JANUARY, 2), true));
  }

  @Test
  public void midnightCountsAsAWholeDay() {
    Calendar midnight = day(2024, Calendar.APRIL, 20); // Boishakh began on 14 April
    midnight.set(Calendar.HOUR_OF_DAY, 0);
    midnight.set(Calendar.MILLISECOND, 0);
    long before, after;
    int days;
    // Repeats until the call starts away from millisecond 0 and starts and ends in the same clock
    // second.
    do { // a call inside one clock second, away from its millisecond 0
      before = System.currentTimeMillis();
      days = BengaliCalendar.getInstance().daysSinceStart(midnight, true);
      after = System.currentTimeMillis();
    } while (before % 1000 == 0 || before / 1000 != after / 1000);
    // Day 1 was the 14th, so the 20th gives 20 - 14 + 1 = 7.
    assertEquals(7, days);
  }
}
