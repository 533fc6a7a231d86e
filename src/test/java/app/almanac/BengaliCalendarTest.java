package app.almanac;

import static org.junit.Assert.assertEquals;

import app.calendar.CalendarUtil;
import java.util.Calendar;
import org.junit.Test;

public class BengaliCalendarTest {
  private static Calendar day(int year, int month, int date) {
    Calendar c = CalendarUtil.getCalendarForRegion("BD");
    c.set(year, month, date, 10, 0, 0);
    return c;
  }

  @Test
  public void gregorianDateGivesBengaliDayMonthYear() {
    BengaliCalendar bc = BengaliCalendar.getInstance();
    Calendar newYear = day(2024, Calendar.APRIL, 14); // Pohela Boishakh 1431
    assertEquals(1, bc.daysSinceStart(newYear, true));
    assertEquals(0, bc.getMonthIndex(newYear, true));
    assertEquals(1431, bc.getBengaliYear(newYear));
    Calendar dayBefore = day(2024, Calendar.APRIL, 13); // last day of Choitro 1430
    assertEquals(11, bc.getMonthIndex(dayBefore, true));
    assertEquals(1430, bc.getBengaliYear(dayBefore));
  }
}
