/*
 * Checks that HomeCalDotWorker.writeMonthMask turns one month's event days into a bit mask saved
 * in preferences. The test inserts day, static and data rows into a fresh store and calls
 * loadCellData. It then runs the worker for March 2024 and reads the mask back under the key for
 * that month and the current panjika name. Bit n stands for day n + 1.
 */
package com.talmelio.v2.basecal.workers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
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
  public void aMonthsEventDaysAreTheBitsHomeEngCalReads() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    Calendar march = Calendar.getInstance(Locale.ENGLISH);
    march.set(2024, Calendar.MARCH, 1);
    CalendarKeys keys = CalendarKeys.getInstance();
    String space = AppPreferences.getInstance().getPanjikaName(context); // the local flavour's day rows: dk by default
    // Month numbers here are zero-based like Calendar's, so yearMonthKey(2024, 2) is March and
    // yearMonthKey(2024, 3) is April. The day number is appended to the key.
    Object[][] rows = {{"obj_store_day_" + space, keys.yearMonthKey(2024, 2) + 5, "{\"m\":[\"D1\"]}"},
        {"obj_store_day_" + space, keys.yearMonthKey(2024, 2) + 6, "{\"m\":[]}"}, // no message: no dot
        {"obj_store_day_" + space, keys.yearMonthKey(2024, 2) + 9, "{\"m\":[\"D9\"]}"}, // no such entry: no dot
        {"obj_store_day_" + space, keys.yearMonthKey(2024, 3) + 7, "{\"m\":[\"D1\"]}"}, // April
        {"obj_store_day_ss", keys.yearMonthKey(2024, 2) + 8, "{\"m\":[\"D1\"]}"}, // the other panjika's
        {"obj_store_static", keys.monthKey(2) + 31, "{\"m\":[\"D3\"]}"}, // every year on 31 March, from 2024
        {"obj_store_static", keys.monthKey(2) + 20, "{\"m\":[\"D4\"]}"}, // every year only from 2025: no dot
        {"obj_store_data", "D1", "{\"t\":\"Fair\"}"}, {"obj_store_data", "D3", "{\"t\":\"Feast\",\"y\":2024}"},
        {"obj_store_data", "D4", "{\"t\":\"Founding\",\"y\":2025}"}};
    CalendarDatabase db = CalendarDatabaseTest.freshStore(context);
    for (Object[] row : rows) {
      db.getWritableDatabase().execSQL("INSERT INTO " + row[0] + " VALUES (?, 1, ?)", new Object[] {row[1], row[2]});
    }
    // Called after every insert, so the loaded cell data includes all of these rows before the
    // worker reads it.
    db.loadCellData();
    HomeCalDotWorker.writeMonthMask(context, march);
    long mask = AppPreferences.getInstance().getLongWithDefault(context, keys.getKey(march, space), 0);
    // Only the 5th and the 31st light up, giving 1 << 4 for day 5 and 1 << 30 for day 31. Day 6
    // has no message and day 9's D9 has no data row. The April row and the ss row are keyed
    // elsewhere, and D4 only starts in 2025.
    assertEquals((1L << 4) | (1L << 30), mask);
    assertEquals(0, AppPreferences.getInstance().getLongWithDefault(context, keys.getKey(march, "ss"), 0)); // each panjika its own mask
  }
}
