/*
 * Tests the month screen against rows written straight into the calendar's SQLite tables. put()
 * inserts event, day, static and holiday rows, db.loadCellData() reloads them, and start()
 * launches CalendarActivity and idles the main looper. Checks read the grid cells' drawn texts and
 * paint colours through drawn(), the list page's rows under each filter chip, and the pager index
 * after navigate() picks a month in the navigator dialog. year and month fix today's regional page
 * per test instance, and date(), weekday() and dayRow() turn a regional day of it into the
 * Gregorian date and row id the tables use. setUp makes WorkManager and AsyncTask run their work
 * at once on the calling thread.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.almanac.BengaliCalendar;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.keys.CalendarKeys;
import com.google.gson.Gson;
import com.talmelio.basecal.R;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.widget.CalendarPager;
import com.talmelio.v2.basecal.widget.DayCellView;
import com.talmelio.v2.basecal.widget.NavigationView;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v3.basecal.widgets.CalendarDayCellView;
import com.talmelio.v3.basecal.widgets.MonthFilterView;
import com.talmelio.v3.basecal.widgets.ProcessedListItem;
import com.talmelio.v3.basecal.workers.HolidayColorWorker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final CalendarKeys keys = CalendarKeys.getInstance();
  private final BengaliCalendar bc = BengaliCalendar.getInstance();
  private final Calendar today = CalendarUtil.getDefaultCalendar();
  /**
   * Read when the test instance is built, before setUp runs, and used for every
   * regional-to-Gregorian conversion in the class.
   */
  private final boolean modern = AppPreferences.getInstance().isModernCalendar(context);
  /** Today's regional (Bengali) year and month: the page the screen opens on. */
  private final int year = bc.getBengaliYear(today), month = bc.getMonthIndex(today, modern);
  /**
   * The panjika's name, appended to the day and month table names, as in "obj_store_day_" + pnj.
   */
  private String pnj;
  private CalendarDatabase db;
  private WorkManager wm;

  @Before
  public void setUp() {
    AppPreferences.getInstance().saveTermsAgree(context, true); // a returning user
    AppPreferences.getInstance().savePanjika(context, "1");
    AppPreferences.getInstance().savePanjikaWarn(context, false);
    pnj = AppPreferences.getInstance().getPanjikaName(context);
    db = CalendarDatabase.getInstance(context);
    SynchronousExecutor sync = new SynchronousExecutor(); // BUILD-RECIPE pitfall 11
    // Both the WorkManager executor and its task executor run each task on the calling thread, so
    // enqueue(...).getResult().get() below returns after the worker has run.
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    // Setting the delegate makes WorkManager.getInstance return this instance, both here and in
    // the app under test.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    wm = WorkManager.getInstance(context);
    // With no active network, work that needs one stays ENQUEUED; the SYNC_WORK check in the
    // navigator test depends on this.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // sync waits
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the pages load their rows at once
  }

  private void put(String table, String id, String data) {
    // Writes a three-column row: the id, the literal 1 and the JSON text. INSERT OR REPLACE lets a
    // test overwrite a row of the shipped store under the same id.
    db.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + table + " VALUES (?, 1, ?)", new Object[] {id, data});
  }

  /** The Gregorian date of day d of this regional month, as the converter gives it. */
  private Calendar date(int d) {
    return bc.getStartDate(year, month, d, modern);
  }

  /** A regional day of this month from d on that is not a Sunday (Sundays are always red). */
  private int weekday(int d) {
    // Moves a Sunday forward one day, so the result is d or d + 1; callers pass 5 and 20, which
    // leaves room in the month.
    return date(d).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? d + 1 : d;
  }

  /** The id of the Gregorian day row of regional day d (they are kept by Gregorian date). */
  private String dayRow(int d) {
    Calendar c = date(d);
    // Day rows are keyed by the Gregorian year-month key followed by the day of month, so regional
    // day d maps to the row of date(d).
    return keys.getYearMonthKey(c.get(Calendar.YEAR), c.get(Calendar.MONTH)) + c.get(Calendar.DATE);
  }

  private CalendarActivity start() {
    CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
    idle(1000);
    return activity;
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** The texts a view draws, each with its paint's colour. */
  private static List<String> drawn(View view) {
    // Each entry is the text, "#" and the paint colour in hex ARGB; for example, a paint of
    // 0xffd32f2f gives "ffd32f2f".
    List<String> texts = new ArrayList<>();
    // Only this drawText overload is recorded; the bitmap just gives the cell a 200 × 200 surface
    // to draw on.
    view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text + "#" + Integer.toHexString(paint.getColor()));
      }
    });
    return texts;
  }

  @Test
  public void gridMarksEventDaysAndHolidaysAndTapOpensTheDay() throws Exception {
    int fairDay = weekday(5), feastDay = weekday(20); // in the month's first and second Gregorian month
    Calendar feast = date(feastDay);
    // D1 has ct 1 and is tied to the fair day's row. D2 has ct 0 and sits in the static table
    // under the month key plus the date, which matches that date in every year.
    put("obj_store_data", "D1", "{\"t\":\"Fair\",\"ct\":1}");
    put("obj_store_data", "D2", "{\"t\":\"Feast\",\"ct\":0}");
    put("obj_store_day_" + pnj, dayRow(fairDay), "{\"m\":[\"D1\"]}");
    put("obj_store_static", keys.monthKey(feast.get(Calendar.MONTH)) + feast.get(Calendar.DATE), "{\"m\":[\"D2\"]}"); // every year
    // Reloads the cell data so the rows just inserted are seen.
    db.loadCellData();
    // the holiday of feastDay, as HolidayColorWorker masks it from the holiday rows
    String iso = String.format("%tF", feast);
    // %tF formats the feast date as yyyy-MM-dd. Without its dashes this becomes the holiday row
    // id, yyyyMMdd, while the dashed form goes in the row's d field and pil keys the app's holiday
    // code with 0.
    put("obj_store_holidays", iso.replace("-", ""), String.format("{\"d\":\"%s\",\"m\":[{\"id\":\"D2\",\"pil\":{\"%s\":0}}]}",
        iso, context.getString(StringResources.holiday_app_code)));
    // Runs HolidayColorWorker to completion before the screen starts, since the executors are
    // synchronous.
    wm.enqueue(new OneTimeWorkRequest.Builder(HolidayColorWorker.class).build()).getResult().get();
    idle(100);

    CalendarActivity activity = start();
    GridView grid = activity.findViewById(R.id.calPager).findViewById(R.id.cal_grid);
    assertEquals(7, ((GridView) activity.findViewById(R.id.weekRow)).getAdapter().getCount()); // the week header
    // DAY_OF_WEEK counts Sunday as 1, so lead is 0 to 6: if the regional 1st is a Wednesday (4),
    // lead is 3 and day d sits at grid position 3 + d − 1.
    int lead = date(1).get(Calendar.DAY_OF_WEEK) - 1; // cells before the regional 1st
    List<String> fair = drawn(grid.getAdapter().getView(lead + fairDay - 1, null, grid));
    List<String> fest = drawn(grid.getAdapter().getView(lead + feastDay - 1, null, grid));
    String day0 = DigitFormatter.format(fairDay, context), day1 = DigitFormatter.format(feastDay, context);
    // The third drawn text is the day number followed by the event title. The fair's day number
    // must not be drawn in red, and the feast's must.
    assertTrue(fair.toString(), fair.get(2).startsWith(day0 + " Fair#") && !fair.get(0).equals(day0 + "#ffd32f2f"));
    assertTrue(fest.toString(), fest.get(2).startsWith(day1 + " Feast#") && fest.get(0).equals(day1 + "#ffd32f2f")); // holiday: red
    // A cell with no event draws only two texts.
    assertEquals(2, drawn(grid.getAdapter().getView(lead + feastDay, null, grid)).size()); // the day after: no event

    DayCellView cell = (DayCellView) grid.getAdapter().getView(lead + feastDay - 1, null, grid);
    // Tapping the feast cell must start DailyActivity.
    grid.performItemClick(cell, lead + feastDay - 1, 0);
    idle(1000);
    Intent daily = shadowOf(activity).getNextStartedActivity(); // opens on the tapped day's Gregorian date
    assertEquals("com.talmelio.v2.basecal.activity.DailyActivity", daily.getComponent().getClassName());
    // EXTRA_ENG_MONTH carries Calendar.MONTH as it is, zero-based; the defaults 0 and -1 make a
    // missing extra fail the check.
    assertEquals(Arrays.asList(feast.get(Calendar.DATE), feast.get(Calendar.MONTH), feast.get(Calendar.YEAR)), Arrays.asList(
        daily.getIntExtra("EXTRA_ENG_DATE", 0), daily.getIntExtra("EXTRA_ENG_MONTH", -1), daily.getIntExtra("EXTRA_ENG_YEAR", 0)));
  }

  @Test
  public void listKeepsTheDaysOfTheChosenChip() {
    int fairDay = weekday(5), marriage = 20;
    put("obj_store_data", "D1", "{\"t\":\"Fair\",\"ct\":1}");
    put("obj_store_day_" + pnj, dayRow(fairDay), "{\"m\":[\"D1\"]}");
    // the month's marriage days, in both lists
    put("obj_store_day_" + pnj, keys.getSecondarySpaceId(year, month), "{\"bbh\":[" + marriage + "],\"bbhex\":[" + (marriage + 1) + "]}");
    // The month row under getSecondarySpaceId lists day 20 in bbh and day 21 in bbhex; all rows
    // are reloaded here.
    db.loadCellData();
    // pref_is_list switches the pages from the grid to the list layout before the activity starts.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_list", true).commit();

    CalendarActivity activity = start();
    MonthFilterView chips = activity.findViewById(R.id.filter_dropdown);
    RecyclerView list = activity.findViewById(R.id.calPager).findViewById(R.id.cal_list);
    assertEquals(3, chips.getChildCount()); // all, specials, one marriage chip
    // Unfiltered, the list holds one row per day; countDaysInMonth takes the month one-based,
    // hence month + 1.
    assertEquals(bc.countDaysInMonth(month + 1, year, modern), list.getAdapter().getItemCount());
    // The marriage chip keeps only days 20 and 21, in that order.
    chips.getChildAt(2).performClick();
    idle(100);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals(marriage, ((CalendarDayCellView) list.getChildAt(0)).getDay());
    assertEquals(marriage + 1, ((CalendarDayCellView) list.getChildAt(1)).getDay());
    // The specials chip keeps only the fair day.
    chips.getChildAt(1).performClick();
    idle(100);
    assertEquals(1, list.getAdapter().getItemCount());
    CalendarDayCellView fair = (CalendarDayCellView) list.getChildAt(0);
    Calendar c = date(fairDay); // and its Gregorian date
    assertEquals(fairDay, fair.getDay());
    // The row's secondary text is the short English month, indexed by the zero-based
    // Calendar.MONTH, then a space and the Gregorian day.
    assertEquals(context.getResources().getStringArray(R.array.months_eng_short_only)[c.get(Calendar.MONTH)] + " " + c.get(Calendar.DATE),
        fair.getSecondaryMonthText());
  }

  /** Picks a month and the year labelled yearLabel in the navigator, regional or English, and goes there. */
  private void navigate(CalendarActivity activity, boolean english, int pickedMonth, int yearLabel) {
    shadowOf(activity).clickMenuItem(R.id.action_navigate);
    // The month picker's grandparent in the latest dialog is taken as the NavigationView.
    NavigationView navigator = (NavigationView) ShadowDialog.getLatestDialog().findViewById(R.id.month_picker).getParent().getParent();
    navigator.setRegionalEnglishNav(english); // the language drop-down's entries
    navigator.refreshPickers();
    navigator.getMonthPicker().setValue(pickedMonth);
    NumberPicker years = navigator.getYearPicker();
    // Years are chosen by their displayed label, so the year is formatted with DigitFormatter to
    // match the picker's digits.
    years.setValue(Arrays.asList(years.getDisplayedValues()).indexOf(DigitFormatter.format(yearLabel, context)));
    navigator.findViewById(R.id.btn_ok).performClick();
    idle(1000);
    View screen = activity.getWindow().getDecorView();
    for (int frame = 0; frame < 2; frame++, idle(500)) { // the frames that end the pager's scroll
      screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }
  }

  @Test
  public void navigatorMovesToTheChosenMonthAndYear() throws Exception {
    CalendarActivity activity = start();
    CalendarPager pager = activity.findViewById(R.id.calPager);
    int first = 1383; // the first shipped month: Boishakh 1383
    // The pager counts months from the first shipped one, 12 per regional year: regional year
    // 1400, month 3 gives (1400 − 1383) × 12 + 3 = 207.
    assertEquals((year - first) * 12 + month, pager.getCurrentItem()); // today's month
    navigate(activity, false, 5, year + 1);
    assertEquals((year + 1 - first) * 12 + 5, pager.getCurrentItem());
    assertEquals(context.getResources().getStringArray(R.array.months_real)[5] + " " + DigitFormatter.format(year + 1, context),
        ((TextView) activity.findViewById(R.id.cal_title)).getText().toString());
    // The subtitle's Gregorian year is the regional year plus 593, so regional 1400 would give
    // 1993.
    assertEquals("September-October " + (year + 1 + 593), ((TextView) activity.findViewById(R.id.cal_sub_title)).getText().toString());
    // in English: January after this year's Boishakh (April of year + 593) opens the month that starts in it, Magh
    navigate(activity, true, Calendar.JANUARY, year + 594);
    // Magh is regional month 9, so the page is nine after this year's Boishakh.
    assertEquals((year - first) * 12 + 9, pager.getCurrentItem());
    // and the weekly sync is scheduled, to run on a network
    List<WorkInfo> sync = wm.getWorkInfosForUniqueWork("SYNC_WORK").get();
    // The unique work is scheduled but, with no network set in setUp, has not started.
    assertEquals(WorkInfo.State.ENQUEUED, sync.get(0).getState());
  }

  @Test
  public void calendarOpensOnAMonthWithoutItsRecord() throws Exception {
    // a panjika whose rows for this month have not come yet: the page stays empty
    db.getWritableDatabase().execSQL("DELETE FROM obj_store_month_" + pnj + " WHERE _id=?", new Object[] {keys.getSecondaryMonthKey(year, month)});
    ((LruCache<?, ?>) ReflectionHelpers.getField(db, "jsonCache")).evictAll(); // and the copy an earlier test read
    // jsonCache is a private field reached by reflection and emptied, so an earlier read of the
    // deleted row cannot fill the page. Both the grid and the list layout must then open without
    // finishing the activity.
    try {
      for (boolean list : new boolean[] {false, true}) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_list", list).commit();
        assertFalse(start().isFinishing());
      }
    } finally {
      // Restores the shipped store even when an assertion fails; otherwise the deleted row would
      // stay gone for later tests.
      CalendarDatabaseTest.freshStore(context); // later tests get a whole store
    }
  }

  @Test
  public void poushDecemberDaysHideEventsThatBeginNextYear() throws Exception {
    Calendar dec = bc.getStartDate(year, 8, 5, modern), dec2 = bc.getStartDate(year, 8, 6, modern); // Poush 5 and 6: December
    int gy = dec.get(Calendar.YEAR);
    // D3 and D4 both have ct 1 but differ in their y field: the next Gregorian year for D3, and
    // this December's year for D4.
    put("obj_store_data", "D3", "{\"t\":\"Later\",\"ct\":1,\"y\":" + (gy + 1) + "}");
    put("obj_store_data", "D4", "{\"t\":\"Now\",\"ct\":1,\"y\":" + gy + "}");
    // Poush 5 holds the next-year event D3 and Poush 6 the current-year event D4, each in the
    // December row of gy.
    put("obj_store_day_" + pnj, keys.getYearMonthKey(gy, Calendar.DECEMBER) + dec.get(Calendar.DATE), "{\"m\":[\"D3\"]}");
    put("obj_store_day_" + pnj, keys.getYearMonthKey(gy, Calendar.DECEMBER) + dec2.get(Calendar.DATE), "{\"m\":[\"D4\"]}");
    db.loadCellData();

    CalendarActivity activity = start();
    navigate(activity, false, 8, year);
    String texts = "";
    ViewGroup pager = activity.findViewById(R.id.calPager);
    for (int i = 0; i < pager.getChildCount(); i++) { // the loaded pages: only Poush holds those days
      GridView grid = pager.getChildAt(i).findViewById(R.id.cal_grid);
      for (int c = 0; grid.getAdapter() != null && c < grid.getAdapter().getCount(); c++) {
        texts += drawn(grid.getAdapter().getView(c, null, grid));
      }
    }
    // Across the loaded grid pages, D4's title must appear and D3's must never appear.
    assertTrue(texts, texts.contains(" Now#") && !texts.contains("Later"));

    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_list", true).commit();
    activity = start();
    navigate(activity, false, 8, year);
    ((MonthFilterView) activity.findViewById(R.id.filter_dropdown)).getChildAt(1).performClick(); // specials: the days with an event
    idle(100);
    List<Integer> days = new ArrayList<>();
    pager = activity.findViewById(R.id.calPager);
    for (int i = 0; i < pager.getChildCount(); i++) {
      RecyclerView list = pager.getChildAt(i).findViewById(R.id.cal_list);
      // An unfiltered page has a row per day, so a list with fewer than 28 rows is taken as the
      // filtered page.
      if (list.getAdapter() != null && list.getAdapter().getItemCount() < 28) { // the filtered page
        for (int c = 0; c < list.getChildCount(); c++) days.add(((CalendarDayCellView) list.getChildAt(c)).getDay());
      }
    }
    // Only Poush 6 remains under the specials chip; Poush 5's event is hidden.
    assertEquals(Arrays.asList(6), days);
  }

  @Test
  public void aDayCellWrapsAWordWiderThanTheList() {
    // A single 400-character word, far wider than the cell, is parsed into CellData with Gson.
    CellData event = new Gson().fromJson("{\"t\":\"" + "W".repeat(400) + "\",\"ct\":1}", CellData.class);
    CalendarDayCellView cell = new CalendarDayCellView(context, 1f);
    cell.setDataItem(new ProcessedListItem("5", 1, "x", false, 5, "Dec 5", "2025", Collections.singletonList(event), null, false, false));
    int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    cell.measure(any, any);
    // Measured without limits, the cell must be at least three text lines tall, so the word is
    // split over several lines.
    assertTrue(cell.getMeasuredHeight() >= (int) (3 * cell.getTextHeight())); // the word takes several lines
  }
}
