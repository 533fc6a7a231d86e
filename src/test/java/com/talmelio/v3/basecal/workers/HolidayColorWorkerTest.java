/*
 * Runs HolidayColorWorker and then HomeCalDotWorker through WorkManager on a seeded store and
 * checks the month masks they leave in preferences. HolidayColorWorker writes holiday masks under
 * each regional month's key for the current panjika type, and HomeCalDotWorker writes a day mask
 * under the Gregorian month's key. Holidays are placed around the start of Boishakh as read from
 * the shipped month records, so the expected bits follow from those records, not from fixed dates.
 * Bit n stands for day n + 1 of the month.
 */
package com.talmelio.v3.basecal.workers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;
import com.talmelio.v2.basecal.workers.HomeCalDotWorker;
import java.util.Calendar;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolidayColorWorkerTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private final CalendarKeys keys = CalendarKeys.getInstance();

  /** The mask the month page reads (CalendarFragment.loadStoredValue): the regional month's, per panjika type. */
  private long mask(int regionalYear, int month) {
    // The regional month key is wrapped with the panjika type, so each type keeps its own mask; a
    // key that was never written reads as 0.
    String key = keys.getPanjikaKey(keys.getSecondaryMonthKey(regionalYear, month), AppPreferences.getInstance().getPanjikaType(context));
    return AppPreferences.getInstance().getLongWithDefault(context, key, 0);
  }

  private static void put(CalendarDatabase db, String table, String id, String data) {
    db.getWritableDatabase().execSQL("INSERT INTO " + table + " VALUES (?, 1, ?)", new Object[] {id, data});
  }

  /** A holiday on the given day of April. */
  private static void holiday(CalendarDatabase db, int year, int day, String pil) {
    // For year 2024 and day 5 this gives the date 2024-04-05 and the row id 20240405. pil maps
    // region codes to values, and the test expects IN's 0 to colour the day and IN's 1 not to.
    String date = String.format(Locale.ENGLISH, "%d-04-%02d", year, day);
    put(db, "obj_store_holidays", date.replace("-", ""), "{\"d\":\"" + date + "\",\"m\":[{\"id\":\"D1\",\"pil\":" + pil + "}]}");
  }

  @Test
  public void masksLightTheRegionsHolidays() throws Exception {
    CalendarDatabase db = CalendarDatabaseTest.freshStore(context);
    // y follows the default calendar's current year, so the expected masks move with the clock.
    int y = CalendarUtil.getDefaultCalendar().get(Calendar.YEAR);
    String pnj = AppPreferences.getInstance().getPanjikaName(context), space = "month_" + pnj;
    // the shipped records: Boishakh of y - 593 begins on April s of y, after a Chaitra of q + 28 days
    JSONObject boishakh = db.loadObject(keys.getSecondaryMonthKey(y - 593, 0), space);
    int s = boishakh.getInt("s");
    holiday(db, y, s, "{\"IN\":0}");
    // The day before s is the last day of Chaitra in the previous regional year; WB's 1 does not
    // stop IN's 0 from colouring it.
    holiday(db, y, s - 1, "{\"WB\":1,\"IN\":0}");
    holiday(db, y, s + 1, "{\"IN\":1,\"WB\":0}"); // optional here: no colour
    // The next regional year's Boishakh start comes from its own record, so it lands on day 0 of y
    // - 592.
    holiday(db, y + 1, db.loadObject(keys.getSecondaryMonthKey(y - 592, 0), space).getInt("s"), "{\"IN\":0}");
    // This Gregorian month for region IND keys HomeCalDotWorker's day row, and day 1 becomes bit
    // 0.
    Calendar now = CalendarUtil.getCalendarForRegion("IND");
    put(db, "obj_store_day_" + pnj, keys.yearMonthKey(now.get(Calendar.YEAR), now.get(Calendar.MONTH)) + 1, "{\"m\":[\"D1\"]}");
    put(db, "obj_store_data", "D1", "{\"t\":\"Fair\"}"); // an entry the month grid shows
    db.loadCellData();
    SynchronousExecutor sync = new SynchronousExecutor(); // BUILD-RECIPE pitfall 11
    // Both executors are synchronous, so each enqueued worker runs on the test thread.
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    WorkManager wm = WorkManager.getInstance(context);
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HolidayColorWorker.class).build();
    wm.enqueue(request).getResult().get();
    wm.enqueue(new OneTimeWorkRequest.Builder(HomeCalDotWorker.class).build()).getResult().get(); // StarterActivity's order
    // Delivers anything the workers posted to the main looper before the asserts.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(request.getId()).get().getState());
    // s is Boishakh's first day, so it sets bit 0 of y - 593's first month.
    assertEquals(1L, mask(y - 593, 0));
    // That Chaitra has q + 28 days, so its last day is index q + 27.
    assertEquals(1L << (boishakh.getInt("q") + 27), mask(y - 594, 11)); // Chaitra's last day
    assertEquals(1L, mask(y - 592, 0));
    assertEquals(1L, AppPreferences.getInstance().getLongWithDefault(context, keys.getKey(now, pnj), 0)); // HomeEngCal's dots beside them
  }
}
