package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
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
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.keys.CalendarKeys;
import com.talmelio.basecal.R;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.widget.CalendarPager;
import com.talmelio.v2.basecal.widget.DayCellView;
import com.talmelio.v2.basecal.widget.NavigationView;
import com.talmelio.v3.basecal.widgets.CalendarDayCellView;
import com.talmelio.v3.basecal.widgets.MonthFilterView;
import com.talmelio.v3.basecal.workers.HolidayColorWorker;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final CalendarKeys keys = CalendarKeys.getInstance();
  private final Calendar today = CalendarUtil.getDefaultCalendar();
  private final int year = today.get(Calendar.YEAR), month = today.get(Calendar.MONTH);
  private CalendarDatabase db;
  private WorkManager wm;

  @Before
  public void setUp() {
    AppPreferences.getInstance().saveTermsAgree(context, true); // a returning user
    AppPreferences.getInstance().savePanjika(context, "1");
    AppPreferences.getInstance().savePanjikaWarn(context, false);
    db = CalendarDatabase.getInstance(context);
    SynchronousExecutor sync = new SynchronousExecutor(); // BUILD-RECIPE pitfall 11
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    wm = WorkManager.getInstance(context);
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null); // sync waits
  }

  private void put(String table, String id, String data) {
    db.getWritableDatabase().execSQL("INSERT OR REPLACE INTO " + table + " VALUES (?, 1, ?)", new Object[] {id, data});
  }

  /** Two weekdays (not Sundays) of this month, as days of the month. */
  private int[] weekdays() {
    int[] days = new int[2];
    Calendar c = (Calendar) today.clone();
    for (int d = 10, n = 0; n < 2; d++) {
      c.set(Calendar.DAY_OF_MONTH, d);
      if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) days[n++] = d;
    }
    return days;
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
    List<String> texts = new ArrayList<>();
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
    int[] days = weekdays();
    put("obj_store_data", "D1", "{\"t\":\"Fair\",\"ct\":1}");
    put("obj_store_data", "D2", "{\"t\":\"Feast\",\"ct\":0}");
    put("obj_store_day", keys.getYearMonthKey(year, month) + days[0], "{\"m\":[\"D1\"]}");
    put("obj_store_static", keys.monthKey(month) + days[1], "{\"m\":[\"D2\"]}"); // every year
    db.loadCellData();
    // the holiday of days[1], as HolidayColorWorker masks it from the holiday rows
    put("obj_store_holidays", String.format("%d%02d%02d", year, month + 1, days[1]), String.format("{\"d\":\"%d-%02d-%02d\",\"m\":"
        + "[{\"id\":\"D2\",\"pil\":{\"%s\":0}}]}", year, month + 1, days[1], context.getString(StringResources.holiday_app_code)));
    wm.enqueue(new OneTimeWorkRequest.Builder(HolidayColorWorker.class).build()).getResult().get();
    idle(100);

    CalendarActivity activity = start();
    GridView grid = activity.findViewById(R.id.calPager).findViewById(R.id.cal_grid);
    assertEquals(7, ((GridView) activity.findViewById(R.id.weekRow)).getAdapter().getCount()); // the week header
    Calendar first = (Calendar) today.clone();
    first.set(Calendar.DAY_OF_MONTH, 1);
    int lead = first.get(Calendar.DAY_OF_WEEK) - 1; // cells before the 1st
    List<String> fair = drawn(grid.getAdapter().getView(lead + days[0] - 1, null, grid));
    List<String> feast = drawn(grid.getAdapter().getView(lead + days[1] - 1, null, grid));
    String day0 = DigitFormatter.format(days[0], context), day1 = DigitFormatter.format(days[1], context);
    assertTrue(fair.toString(), fair.get(2).startsWith(day0 + " Fair#") && !fair.get(0).equals(day0 + "#ffd32f2f"));
    assertTrue(feast.toString(), feast.get(2).startsWith(day1 + " Feast#") && feast.get(0).equals(day1 + "#ffd32f2f")); // holiday: red
    assertEquals(2, drawn(grid.getAdapter().getView(lead + days[1], null, grid)).size()); // the day after: no event

    DayCellView cell = (DayCellView) grid.getAdapter().getView(lead + days[0] - 1, null, grid);
    grid.performItemClick(cell, lead + days[0] - 1, 0);
    idle(1000);
    Intent daily = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.talmelio.v2.basecal.activity.DailyActivity", daily.getComponent().getClassName());
    assertEquals(days[0], daily.getIntExtra("EXTRA_ENG_DATE", 0));
    assertEquals(month, daily.getIntExtra("EXTRA_ENG_MONTH", -1));
    assertEquals(year, daily.getIntExtra("EXTRA_ENG_YEAR", 0));
  }

  @Test
  public void listKeepsTheDaysOfTheChosenChip() {
    int[] days = weekdays();
    put("obj_store_data", "D1", "{\"t\":\"Fair\",\"ct\":1}");
    put("obj_store_day", keys.getYearMonthKey(year, month) + days[0], "{\"m\":[\"D1\"]}");
    put("obj_store_day", keys.getSpaceId(year, month), "{\"bbh\":[" + days[1] + "," + (days[1] + 1) + "]}"); // marriage days
    db.loadCellData();
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_list", true).commit();

    CalendarActivity activity = start();
    MonthFilterView chips = activity.findViewById(R.id.filter_dropdown);
    RecyclerView list = activity.findViewById(R.id.calPager).findViewById(R.id.cal_list);
    assertEquals(3, chips.getChildCount()); // all, specials, marriage
    assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getItemCount());
    chips.getChildAt(2).performClick();
    idle(100);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals(days[1], ((CalendarDayCellView) list.getChildAt(0)).getDay());
    assertEquals(days[1] + 1, ((CalendarDayCellView) list.getChildAt(1)).getDay());
    chips.getChildAt(1).performClick();
    idle(100);
    assertEquals(1, list.getAdapter().getItemCount());
    assertEquals(days[0], ((CalendarDayCellView) list.getChildAt(0)).getDay());
  }

  @Test
  public void navigatorMovesToTheChosenMonthAndYear() throws Exception {
    CalendarActivity activity = start();
    CalendarPager pager = activity.findViewById(R.id.calPager);
    assertEquals(3 * 12 + month, pager.getCurrentItem()); // today's month
    shadowOf(activity).clickMenuItem(R.id.action_navigate);
    Dialog dialog = ShadowDialog.getLatestDialog();
    ((NumberPicker) dialog.findViewById(R.id.month_picker)).setValue(5);
    ((NumberPicker) dialog.findViewById(R.id.year_picker)).setValue(4); // next year
    dialog.findViewById(R.id.btn_ok).performClick();
    idle(1000);
    View screen = activity.getWindow().getDecorView();
    for (int frame = 0; frame < 2; frame++, idle(500)) { // the frames that end the pager's scroll
      screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }
    assertEquals(4 * 12 + 5, pager.getCurrentItem());
    assertEquals(context.getResources().getStringArray(R.array.months_eng_assamese)[5] + " " + DigitFormatter.format(year + 1, context),
        ((TextView) activity.findViewById(R.id.cal_title)).getText().toString());
    // and the weekly sync is scheduled, to run on a network
    List<WorkInfo> sync = wm.getWorkInfosForUniqueWork("SYNC_WORK").get();
    assertEquals(WorkInfo.State.ENQUEUED, sync.get(0).getState());
  }

  @Test
  public void regionalCalendarShowsOneMarriageChipAndItsNavigatorKeepsAnUnchangedMonth() {
    String pnj = AppPreferences.getInstance().getPanjikaName(context);
    for (int i = 0; i < 36; i++) { // its months: last year to next year
      put("obj_store_month_" + pnj, keys.getSecondaryMonthKey(year - 1 + i / 12, i % 12), "{\"i\":1,\"p\":3,\"q\":2,\"s\":16,\"t\":2}");
    }
    put("obj_store_day_" + pnj, keys.getSecondarySpaceId(year, month), "{\"bbh\":[3],\"bbhex\":[4]}"); // both marriage lists
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_is_list", true).commit();
    ActivityController<CalendarActivity> controller = Robolectric.buildActivity(CalendarActivity.class).create();
    CalendarActivity activity = controller.get();
    activity.localFlavor = true; // a regional calendar's pages (the store's rows above), from here on
    controller.start().postCreate(null).resume().visible();
    idle(1000);
    MonthFilterView chips = activity.findViewById(R.id.filter_dropdown);
    assertEquals(2, chips.getChildCount()); // all, marriage
    chips.getChildAt(1).performClick();
    idle(100);
    RecyclerView list = activity.findViewById(R.id.calPager).findViewById(R.id.cal_list);
    assertEquals(2, list.getAdapter().getItemCount());

    shadowOf(activity).clickMenuItem(R.id.action_navigate);
    NavigationView navigator = (NavigationView) ShadowDialog.getLatestDialog().findViewById(R.id.month_picker).getParent().getParent();
    navigator.setRegionalEnglishNav(true); // the language drop-down's English entry
    navigator.refreshPickers();
    navigator.findViewById(R.id.btn_ok).performClick();
    idle(1000);
    assertEquals(12 + month, ((CalendarPager) activity.findViewById(R.id.calPager)).getCurrentItem());
  }
}
