/*
 * Checks the almanac figures for Kolkata on a new-moon day: tithi, nakshatra, yoga and karana
 * indices, the moon's sign, and end times within a few minutes. It also checks sunrise and sunset
 * in Kolkata and in London, the yogini, sankranti and chandrodogdha texts, and the lone karana on
 * another new-moon day. Formatted texts are checked by prefix or substring, and their times and
 * dates use Bengali digits.
 */
package app.almanac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.bangla.solar.day.DayBoundaries;
import app.bitmap.LanvomexFormatter;
import app.bitmap.PanjikaFormatter;
import app.calendar.CalendarUtil;
import app.lanvomex.model.KaranPeriod;
import app.lanvomex.model.LanvomexData;
import app.lanvomex.model.RashiTransition;
import app.lanvomex.model.SimpleDateHourMin;
import app.lanvomex.model.Tithi;
import com.talmelio.v2.help.database.model.SangkrantiInfo;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlmanacTest {
  /**
   * Decimal degrees; the London call below passes a negative longitude for west.
   */
  private static final double LAT = 22.5726, LON = 88.3639; // Kolkata

  /**
   * Only the listed fields are set, so the millisecond field keeps whatever the calendar from
   * getDefaultCalendar held.
   */
  private static Calendar day(int date) {
    Calendar c = CalendarUtil.getDefaultCalendar();
    c.set(2024, Calendar.JANUARY, date, 0, 0, 0);
    return c;
  }

  /**
   * Minutes after midnight, so 17:27 gives 1047.
   */
  private static int minutes(SimpleDateHourMin t) {
    return t.getHour() * 60 + t.getMinute();
  }

  /**
   * The slack is inclusive: expected 1047 passes for actuals from 1045 to 1049 with slack 2.
   */
  private static void assertNear(int expected, int actual, int slack) {
    assertTrue(expected + " vs " + actual, Math.abs(expected - actual) <= slack);
  }

  /** A time on 11 Jan 2024 (a Thursday). */
  private static SimpleDateHourMin at(int hour, int minute) {
    SimpleDateHourMin t = new SimpleDateHourMin(hour, minute);
    t.setYear(2024);
    // Months count from 0 as in Calendar, and day of week 5 matches Calendar.THURSDAY.
    t.setMonth(0);
    t.setDate(11);
    t.setDayOfWeek(5);
    return t;
  }

  /** 11 Jan 2024 at Kolkata: the new moon is at 11:57 UT (17:27 IST), so Amavasya ends then. */
  @Test
  public void kolkataOnNewMoonDay() {
    LanvomexData data = LanvomexBuilder.getLanvomexData(day(11), LAT, LON);
    assertEquals(29, data.getTithi().getIndex());
    assertEquals(11, data.getTithi().getEnd().getDate());
    // 17 * 60 + 27 = 1047, allowing two minutes either way.
    assertNear(17 * 60 + 27, minutes(data.getTithi().getEnd()), 2);
    assertEquals(19, data.getNakshatra().getIndex()); // Purva Ashadha, until about 17:40
    assertNear(17 * 60 + 40, minutes(data.getNakshatra().getEnd()), 5);
    assertEquals(12, data.getYoga().getIndex()); // Vyaghata
    int[] karans = {58, 59, 0}; // Chatushpada, Naga (the two halves of Amavasya), then Kimstughna
    assertEquals(karans.length, data.getKaranList().size());
    for (int i = 0; i < karans.length; i++) {
      assertEquals(karans[i], ((KaranPeriod) data.getKaranList().get(i)).getIndex());
    }
    // Sign indices count from 0 for Mesh, as the hand-built case below uses, so 8 is Dhanu; the
    // change time's hour is checked, not its minute.
    assertEquals(8, data.getChandraRashi().getRashi()); // moon in Dhanu, entering Makar before midnight
    assertEquals(23, data.getChandraRashi().getTime().getHour());

    // The data built without coordinates must agree with the located data on tithi and moon sign.
    LanvomexData base = LanvomexBuilder.getDefaultLanvomexData(day(11));
    assertEquals(29, base.getTithi().getIndex());
    assertEquals(8, base.getChandraRashi().getRashi());

    Context ctx = RuntimeEnvironment.getApplication();
    // The description is given both this day's data and the next day's, so the text can name the
    // following tithi.
    String tithi = LanvomexFormatter.getInstance().describeTithi(ctx, data, LanvomexBuilder.getLanvomexData(day(12), LAT, LON));
    assertTrue(tithi, tithi.startsWith("Amavasya ১১ January") && tithi.contains("Pratipada"));
    String karan = LanvomexFormatter.getInstance().describeKaranDay(ctx, data);
    assertTrue(karan, karan.startsWith("Chatushpada") && karan.contains("Naga") && karan.contains("Kimstughna"));
  }

  @Test
  public void sunriseAndSunset() {
    Calendar kolkata = day(11); // about 06:19 and 17:09 IST
    Calendar[] k = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, kolkata.getTimeZone(), kolkata, LAT, LON);
    assertNear(6 * 60 + 19, k[0].get(Calendar.HOUR_OF_DAY) * 60 + k[0].get(Calendar.MINUTE), 3);
    assertNear(17 * 60 + 9, k[1].get(Calendar.HOUR_OF_DAY) * 60 + k[1].get(Calendar.MINUTE), 3);
    TimeZone uk = TimeZone.getTimeZone("Europe/London");
    Calendar london = Calendar.getInstance(uk);
    // Noon keeps the date clear of any day boundary, and the hours are read back in the London
    // zone, so they include summer time.
    london.set(2024, Calendar.JUNE, 21, 12, 0, 0); // midsummer: 04:43 and 21:21 BST
    Calendar[] l = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, uk, london, 51.5074, -0.1278);
    assertNear(4 * 60 + 43, l[0].get(Calendar.HOUR_OF_DAY) * 60 + l[0].get(Calendar.MINUTE), 3);
    assertNear(21 * 60 + 21, l[1].get(Calendar.HOUR_OF_DAY) * 60 + l[1].get(Calendar.MINUTE), 3);
  }

  @Test
  public void yoginiAndSangkranti() {
    Context ctx = RuntimeEnvironment.getApplication();
    TimeZone tz = day(1).getTimeZone();
    PanjikaFormatter panjika = PanjikaFormatter.getInstance();
    // Amavasya's yogini is in the north-east (Ishan) until it ends, then Pratipada's in the east
    String jogini = panjika.formatJogini(ctx, day(11), LanvomexBuilder.getLanvomexData(day(11), LAT, LON), tz, LAT, LON);
    // The Ishan time carries the Amavasya end in Bengali digits, and Purbo follows for the next
    // tithi.
    assertTrue(jogini, jogini.contains("Ishan ১৭:২৮") && jogini.contains("Purbo"));
    // Poush sangkranti 1430: the sun enters Makar at about 02:54 on 15 Jan, 74100 s after sunrise
    String sangkranti = panjika.formatSangkranti(ctx, day(14), new SangkrantiInfo(8, 74100), tz, LAT, LON);
    assertTrue(sangkranti, sangkranti.startsWith("<b>Poush sangkranti</b> (Makar") && sangkranti.contains("১৫ January"));
  }

  /** 4 Aug 2024: Naga, the second half of Amavasya, runs until the new moon at 11:13 UT (16:43 IST). */
  @Test
  public void nagaKaranaBeforeTheAugustNewMoonIsListed() {
    Calendar c = CalendarUtil.getDefaultCalendar();
    c.set(2024, Calendar.AUGUST, 4, 0, 0, 0);
    LanvomexData data = LanvomexBuilder.getLanvomexData(c, LAT, LON);
    // Only the Naga karana falls on this day, and its end must be on the same date within three
    // minutes.
    assertEquals(1, data.getKaranList().size());
    KaranPeriod naga = (KaranPeriod) data.getKaranList().get(0);
    assertEquals(59, naga.getIndex());
    assertEquals(4, naga.getEnd().getDate());
    assertNear(16 * 60 + 43, minutes(naga.getEnd()), 3);
  }

  @Test
  public void chandrodogdhaIsEmptyWhenTheTithiEndsBeforeItsSignBegins() {
    Context ctx = RuntimeEnvironment.getApplication();
    Calendar day = day(11);
    // Only the moon's sign and the tithi are set, so the formatter sees no other data.
    LanvomexData data = new LanvomexData();
    RashiTransition moon = new RashiTransition(); // Mesh until 13:30, then Brisha
    moon.setRashi(0);
    moon.setTime(at(13, 30));
    data.setChandraRashi(moon);
    Tithi tithi = new Tithi(18); // ends at 09:00, before Brisha begins
    tithi.setEnd(at(9, 0));
    data.setTithi(tithi);
    // The tithi ends at 09:00, before the moon's sign changes at 13:30, so the expected text is
    // empty.
    assertEquals("", PanjikaFormatter.getInstance().formatChandrodogdha(ctx, day, data, day.getTimeZone(), LAT, LON));
  }
}
