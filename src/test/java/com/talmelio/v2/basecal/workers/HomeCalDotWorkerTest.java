package com.talmelio.v2.basecal.workers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.calendar.store.CalendarDatabase;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;
import java.util.Calendar;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeCalDotWorkerTest {
  @Test
  public void aMonthsEventDaysAreTheBitsHomeEngCalReads() {
    Context context = RuntimeEnvironment.getApplication();
    Calendar march = Calendar.getInstance(Locale.ENGLISH);
    march.set(2024, Calendar.MARCH, 1);
    CalendarKeys keys = CalendarKeys.getInstance();
    String space = AppPreferences.getInstance().getPanjikaName(context); // the local flavour's day rows: dk by default
    Object[][] rows = {{"obj_store_day_" + space, keys.yearMonthKey(2024, 2) + 5, "{\"m\":[\"e1\"]}"},
        {"obj_store_day_" + space, keys.yearMonthKey(2024, 2) + 6, "{\"m\":[]}"}, // no message: no dot
        {"obj_store_day_" + space, keys.yearMonthKey(2024, 3) + 7, "{\"m\":[\"e2\"]}"}, // April
        {"obj_store_day_ss", keys.yearMonthKey(2024, 2) + 8, "{\"m\":[\"e4\"]}"}, // the other panjika's
        {"obj_store_static", keys.monthKey(2) + 31, "{\"m\":[\"e3\"]}"}}; // every year on 31 March
    for (Object[] row : rows) {
      CalendarDatabase.getInstance(context).getWritableDatabase()
          .execSQL("INSERT INTO " + row[0] + " VALUES (?, 1, ?)", new Object[] {row[1], row[2]});
    }
    HomeCalDotWorker.writeMonthMask(context, march);
    long mask = AppPreferences.getInstance().getLongWithDefault(context, keys.getKey(march, space), 0);
    assertEquals((1L << 4) | (1L << 30), mask);
    assertEquals(0, AppPreferences.getInstance().getLongWithDefault(context, keys.getKey(march, "ss"), 0)); // each panjika its own mask
  }
}
