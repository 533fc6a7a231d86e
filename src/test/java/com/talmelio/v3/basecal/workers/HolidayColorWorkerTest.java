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
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HolidayColorWorkerTest {
  private final Context context = RuntimeEnvironment.getApplication();

  private long mask(int year, int month) {
    Calendar cal = Calendar.getInstance();
    cal.set(year, month, 1);
    // the home month's key (getKey) and the month page's (getPanjikaKey of the month id) are one
    String key = CalendarKeys.getInstance().getKey(cal, "");
    assertEquals(key, CalendarKeys.getInstance().getPanjikaKey(CalendarKeys.getInstance().getPrimaryMonthKey(year, month), 0));
    return AppPreferences.getInstance().getLongWithDefault(context, key, 0);
  }

  @Test
  public void masksLightTheRegionsHolidays() throws Exception {
    java.lang.reflect.Field f = CalendarDatabase.class.getDeclaredField("instance");
    f.setAccessible(true);
    f.set(null, null);
    CalendarDatabase db = CalendarDatabase.getInstance(context);
    int y = CalendarUtil.getDefaultCalendar().get(Calendar.YEAR);
    String[][] rows = {
        {"obj_store_month", "0" + y + "C", "{\"s\":1,\"t\":2}"}, {"obj_store_month", "0" + (y + 1) + "A", "{\"s\":1,\"t\":2}"},
        {"obj_store_holidays", y + "0305", "{\"d\":\"" + y + "-03-05\",\"m\":[{\"id\":\"D1\",\"pil\":{\"IN\":0}}]}"},
        {"obj_store_holidays", y + "0320", "{\"d\":\"" + y + "-03-20\",\"m\":[{\"id\":\"D2\",\"pil\":{\"WB\":1,\"IN\":0}}]}"},
        {"obj_store_holidays", y + "0321", "{\"d\":\"" + y + "-03-21\",\"m\":[{\"id\":\"D3\",\"pil\":{\"IN\":1,\"WB\":0}}]}"},
        {"obj_store_holidays", (y + 1) + "0126", "{\"d\":\"" + (y + 1) + "-01-26\",\"m\":[{\"id\":\"D4\",\"pil\":{\"IN\":0}}]}"}};
    for (String[] r : rows) {
      db.getWritableDatabase().execSQL("INSERT INTO " + r[0] + " VALUES (?, 1, ?)", new Object[] {r[1], r[2]});
    }
    SynchronousExecutor sync = new SynchronousExecutor(); // BUILD-RECIPE pitfall 11
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    WorkManager wm = WorkManager.getInstance(context);
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(HolidayColorWorker.class).build();
    wm.enqueue(request).getResult().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(WorkInfo.State.SUCCEEDED, wm.getWorkInfoById(request.getId()).get().getState());
    // the 5th and the 20th of March; the 21st is a holiday elsewhere, or only optional here
    assertEquals((1L << 4) | (1L << 19), mask(y, 2));
    assertEquals(1L << 25, mask(y + 1, 0));
    assertEquals(0, mask(y, 3));
  }
}
