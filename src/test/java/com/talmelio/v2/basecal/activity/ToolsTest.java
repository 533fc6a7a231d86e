/*
 * Robolectric tests that drive the date-tool screens through their real widgets and check the text
 * they show. Each test opens an activity, sets dates through the picker dialog, seek bars, buttons
 * or wheel views, and compares the shown text with strings built by the same formatters and
 * resources the app uses. The @Before method saves terms-agreed, panjika "1" and
 * panjika-warning-off before every test. The idle helper advances the main looper so posted UI
 * work has run before each assertion. The pick helper acts on the most recent dialog, so a click
 * that opens the picker must come right before it.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import app.almanac.BengaliCalendar;
import app.bitmap.LanvomexFormatter;
import app.calendar.CalendarUtil;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import com.talmelio.basecal.R;
import com.talmelio.v2.basecal.widget.picker.DatePicker;
import com.talmelio.widgets.ext.WheelView;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolsTest {
  /**
   * Application context from Robolectric, used to save preferences and to read the resource
   * strings that expected values are built from.
   */
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void agreed() {
    // The three values are written through the AppPreferences singleton before each test, so every
    // screen starts from the same saved state.
    AppPreferences prefs = AppPreferences.getInstance();
    prefs.saveTermsAgree(context, true);
    prefs.savePanjika(context, "1");
    prefs.savePanjikaWarn(context, false);
  }

  /**
   * Moves the main looper's clock forward by millis and runs every task posted for that span,
   * including delayed ones.
   */
  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Depth-first search that checks v itself first, then each child in order, and returns the first
   * view of the requested type, or null when none matches; for a view that is not a ViewGroup the
   * loop condition fails at once.
   */
  private static <T extends View> T find(View v, Class<T> type) {
    if (type.isInstance(v)) return type.cast(v);
    for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
      T found = find(((ViewGroup) v).getChildAt(i), type);
      if (found != null) return found;
    }
    return null;
  }

  /** Sets the date in the open picker dialog and presses OK. */
  private static void pick(int year, int month, int day) {
    // Takes the latest shown dialog, so the caller's preceding click must have opened the date
    // picker.
    Dialog d = ShadowDialog.getLatestDialog();
    // Sets the date straight on the picker widget inside the dialog's view tree; OK then applies
    // it as a user tap would.
    find(d.getWindow().getDecorView(), DatePicker.class).setDate(year, month, day);
    ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // A short idle lets the work posted by the OK handler run before the caller reads the screen.
    idle(10);
  }

  /**
   * Expected long-date text from the app's own formatter, so it matches whatever language and
   * digits the app shows; month is a zero-based Calendar constant.
   */
  private String date(int year, int month, int day) {
    return LanvomexFormatter.getInstance().formatLongDate(context, new GregorianCalendar(year, month, day));
  }

  /**
   * Expected "number unit" text, e.g. count(33, R.string.years) gives 33 in the app's digits, a
   * space, then the years string.
   */
  private String count(long n, int unit) {
    return DigitFormatter.format(n, context) + " " + context.getString(unit);
  }

  private static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  @Test
  public void dateFromTodayAddsAMixOfUnitsAndSubtractsAcrossAMonthEnd() {
    DateFromTodayActivity a = Robolectric.setupActivity(DateFromTodayActivity.class);
    idle(200);
    shadowOf(a).clickMenuItem(R.id.action_pick);
    pick(2024, Calendar.JANUARY, 31);
    // Each seek bar's progress is the offset in its unit; setting it runs the bar's listener,
    // which recomputes the result line.
    int[] seeks = {R.id.year_seek, R.id.month_seek, R.id.week_seek, R.id.day_seek};
    int[] steps = {1, 1, 2, 3};
    for (int i = 0; i < 4; i++) ((SeekBar) a.findViewById(seeks[i])).setProgress(steps[i]);
    // 31 Jan 2024 + 1 year, + 1 month (28 Feb 2025), + 2 weeks, + 3 days
    assertEquals(date(2025, Calendar.MARCH, 17), text(a, R.id.from_today_result));

    // Picking a new start date is expected to clear the earlier offsets, since the assertion below
    // expects only the one-day shift.
    shadowOf(a).clickMenuItem(R.id.action_pick);
    pick(2024, Calendar.MARCH, 1);
    // With "before" selected the offset is subtracted, and 2024 is a leap year, so 1 Mar minus one
    // day is 29 Feb.
    a.findViewById(R.id.before).performClick();
    a.findViewById(R.id.plus_day).performClick();
    assertEquals(date(2024, Calendar.FEBRUARY, 29), text(a, R.id.from_today_result));
    // From one day, the first minus gives zero and the second cannot go below it, so the result
    // returns to the picked date.
    a.findViewById(R.id.minus_day).performClick();
    a.findViewById(R.id.minus_day).performClick(); // stays at 0
    assertEquals(date(2024, Calendar.MARCH, 1), text(a, R.id.from_today_result));

    // Back press, then a long idle so any delayed close has run before checking that the activity
    // is finishing.
    a.onBackPressed(); // the stand-in serves no interstitial: the screen closes
    idle(1000);
    assertTrue(a.isFinishing());
  }

  @Test
  public void aRecreatedScreenKeepsItsOffsets() {
    // Built through a controller so the same screen can be recreated; c.get() returns the new
    // instance after recreate.
    ActivityController<DateFromTodayActivity> c = Robolectric.buildActivity(DateFromTodayActivity.class).setup();
    idle(200);
    ((SeekBar) c.get().findViewById(R.id.year_seek)).setProgress(2);
    // Recreate destroys the activity and builds a new one from its saved state; the year offset of
    // 2 must survive it.
    c.recreate();
    idle(200);
    assertEquals(count(2, R.string.years), text(c.get(), R.id.year_value));
    // The expected result is today plus two years in the default calendar, so this test relies on
    // the screen starting from today.
    Calendar later = Calendar.getInstance();
    later.add(Calendar.YEAR, 2);
    assertEquals(LanvomexFormatter.getInstance().formatLongDate(context, later), text(c.get(), R.id.from_today_result));
  }

  /**
   * Opens the calculator with the date-type extra; the tests use 0 for the age mode and 1 for the
   * difference mode.
   */
  private DateCalculatorActivity calculator(int type) {
    Intent i = new Intent(context, DateCalculatorActivity.class).putExtra("com.talmelio.calc.date.type", type);
    return Robolectric.buildActivity(DateCalculatorActivity.class, i).setup().get();
  }

  /**
   * The first date's picker is opened and set before the second, because pick always acts on the
   * most recent dialog.
   */
  private static void pickDates(DateCalculatorActivity a, int[] first, int[] second) {
    a.findViewById(R.id.birth_day_picker).performClick();
    pick(first[0], first[1], first[2]);
    a.findViewById(R.id.other_date_pcker).performClick();
    pick(second[0], second[1], second[2]);
  }

  @Test
  public void ageCalculatorGivesYearsMonthsDaysAndTheNextBirthdays() {
    DateCalculatorActivity a = calculator(0);
    assertEquals(context.getString(R.string.age_calculate), ((Toolbar) a.findViewById(R.id.my_toolbar)).getTitle().toString());
    // In age mode the year-based result section is hidden.
    assertEquals(View.GONE, a.findViewById(R.id.year_based_result).getVisibility());
    // 15 Aug 1990 to 10 Mar 2024: 33 years reach 15 Aug 2023, 6 months reach 15 Feb 2024, then 14
    // days to the end of leap February plus 10 give 24 days.
    pickDates(a, new int[] {1990, Calendar.AUGUST, 15}, new int[] {2024, Calendar.MARCH, 10});
    assertEquals(count(33, R.string.years) + " " + count(6, R.string.month) + " " + count(24, R.string.days),
        text(a, R.id.y_result));
    assertEquals(date(2024, Calendar.AUGUST, 15), text(a, R.id.bday_1));
    assertEquals(date(2026, Calendar.AUGUST, 15), text(a, R.id.bday_3));
  }

  @Test
  public void differenceCalculatorGivesTheDaysBetweenTwoDates() {
    DateCalculatorActivity a = calculator(1);
    // 20 Jan to 5 Mar 2024 is 11 days left in January, 29 in February and 5 in March, so 45 days.
    pickDates(a, new int[] {2024, Calendar.JANUARY, 20}, new int[] {2024, Calendar.MARCH, 5});
    assertEquals(count(45, R.string.days), text(a, R.id.d_result));
    // 45 days split as 6 weeks and 3 days, and 45 × 24 = 1080 hours.
    assertEquals(count(6, R.string.weeks), text(a, R.id.weeks));
    assertEquals(count(3, R.string.days), text(a, R.id.days));
    assertEquals(count(45 * 24, R.string.hours), text(a, R.id.hours));
    // 20 Jan to 20 Feb is one month, then 9 days to the end of February and 5 in March give 14
    // days.
    assertEquals(count(0, R.string.years) + " " + count(1, R.string.month) + " " + count(14, R.string.days),
        text(a, R.id.y_result));
    assertEquals(View.GONE, a.findViewById(R.id.bday_1).getVisibility());
  }

  @Test
  public void aBorrowedMonthCountsFromTheStartDayNotTheOneClampedToAShorterMonth() {
    DateCalculatorActivity a = calculator(1);
    // 31 Jan 1990 to 15 Apr 2024, 29 Jan to 2 Feb 2021 (4 days, as the total line says), 31 Oct 2023 to 15 Apr 2024
    int[][] spans = {{1990, 0, 31, 2024, 3, 15, 34, 2, 15}, {2021, 0, 29, 2021, 1, 2, 0, 0, 4}, {2023, 9, 31, 2024, 3, 15, 0, 5, 15}};
    for (int[] s : spans) {
      pickDates(a, new int[] {s[0], s[1], s[2]}, new int[] {s[3], s[4], s[5]});
      assertEquals(count(s[6], R.string.years) + " " + count(s[7], R.string.month) + " " + count(s[8], R.string.days),
          text(a, R.id.y_result));
    }
  }

  /**
   * Presses and releases at one point, one child's height below the wheel's centre, 50 ms apart;
   * the long idle lets the wheel settle and the converter react. In the converter test this moves
   * the wheel one item down.
   */
  private static void tapBelowCentre(WheelView w) {
    float y = w.getHeight() / 2f + w.getChildAt(0).getHeight();
    w.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
    w.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, y, 0));
    idle(1000);
  }

  @Test
  public void converterTurnsAGregorianDateIntoItsBengaliDateAndBack() {
    ConverterActivity a = Robolectric.setupActivity(ConverterActivity.class);
    idle(1000);
    WheelView eday = a.findViewById(R.id.eday), emonth = a.findViewById(R.id.emonth), eyear = a.findViewById(R.id.eyear);
    WheelView bnday = a.findViewById(R.id.bnday), bnmonth = a.findViewById(R.id.bnmonth), bnyear = a.findViewById(R.id.bnyear);
    Calendar today = CalendarUtil.getCalendarForRegion(context.getString(R.string.default_country));
    // Year wheels start at a first year and select today's year on open, so the first year is this
    // year minus the selected index; later years map to indexes by subtracting it.
    int firstEngYear = today.get(Calendar.YEAR) - eyear.getCurrentItem();
    int firstBnYear = BengaliCalendar.getInstance().getBengaliYear(today) - bnyear.getCurrentItem();
    String[] bnMonths = context.getResources().getStringArray(R.array.months_real);
    String[] engMonths = context.getResources().getStringArray(R.array.months_eng_assamese);
    String[] weekdays = context.getResources().getStringArray(R.array.day_name_full);

    // 2024, April and index 12 (the 13th) are set first; the tap then moves the day wheel to index
    // 13, the 14th.
    eyear.setCurrentItem(2024 - firstEngYear);
    emonth.setCurrentItem(Calendar.APRIL);
    eday.setCurrentItem(12);
    tapBelowCentre(eday); // 14 April 2024: 1 Boishakh 1431, a Sunday
    assertEquals(0, bnday.getCurrentItem());
    assertEquals(0, bnmonth.getCurrentItem());
    assertEquals(1431 - firstBnYear, bnyear.getCurrentItem());
    assertEquals(DigitFormatter.format(1, context) + " " + bnMonths[0] + " " + weekdays[0] + " " + DigitFormatter.format(1431, context),
        text(a, R.id.dateresult));

    bnday.setCurrentItem(9);
    tapBelowCentre(bnmonth); // 10 Joishtho 1431: 24 May 2024, a Friday
    // Index 23 is the 24th day; the month index equals Calendar.MAY, which is 4, matching
    // engMonths[4].
    assertEquals(23, eday.getCurrentItem());
    assertEquals(Calendar.MAY, emonth.getCurrentItem());
    assertEquals(2024 - firstEngYear, eyear.getCurrentItem());
    // Only the start of the result is compared: the day, the month name and the weekday.
    assertTrue(text(a, R.id.dateresult).startsWith(DigitFormatter.format(24, context) + " " + engMonths[4] + " " + weekdays[5]));
  }

  @Test
  public void eachHubCodeOpensItsScreen() {
    UtilityActivity a = Robolectric.setupActivity(UtilityActivity.class);
    idle(100);
    LinearLayout row = a.findViewById(R.id.container);
    String[] screens = {"ConverterActivity", "HolidayActivity", "DateFromTodayActivity", "DateCalculatorActivity",
        "DateCalculatorActivity", "PlaceTimeActivity"};
    // -1 is the getIntExtra default, so it marks screens whose intent has no date-type extra; only
    // the two calculator entries carry 0 and 1.
    int[] types = {-1, -1, -1, 0, 1, -1};
    assertEquals(screens.length, row.getChildCount());
    for (int i = 0; i < screens.length; i++) {
      row.getChildAt(i).performClick();
      // Each call takes the next started intent, so every loop pass sees the intent from its own
      // click.
      Intent started = shadowOf(a).getNextStartedActivity();
      assertEquals("com.talmelio.v2.basecal.activity." + screens[i], started.getComponent().getClassName());
      assertEquals(types[i], started.getIntExtra("com.talmelio.calc.date.type", -1));
    }
  }
}
