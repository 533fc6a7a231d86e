/*
 * Runs the calendar store against a real SQLite file under Robolectric, with a new singleton for
 * each test. Each test puts raw rows into the obj_ tables through put and then reads them back
 * through the store's loaders. Those loaders cover day events, holidays, cell data, month
 * metadata, ZIP and Hijri sync, and the regional date converter. The ZIP and Hijri sync managers
 * write into the same store instance that the test reads from, so freshStore must run first, which
 * the Before method does.
 */
package app.calendar.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import app.almanac.BengaliCalendar;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.bitmap.HijriSyncManager;
import app.bitmap.SyncManager;
import app.lanvomex.model.DayEntry;
import app.settings.keys.CalendarKeys;
import com.talmelio.v2.basecal.workers.SyncWorkerTest;
import com.talmelio.v2.help.database.model.CalMeta;
import com.talmelio.v2.help.database.model.CellData;
import com.talmelio.v2.help.database.model.EventListWrap;
import holiday.data.HolidayTitles;
import holiday.data.HolidayTuple;
import holiday.data.Holidays;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalendarDatabaseTest {
  /**
   * Shared with freshStore's caller and with the sync managers, which all write into the same
   * application database.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final CalendarKeys keys = CalendarKeys.getInstance();
  private CalendarDatabase db;

  @Before
  public void freshInstall() throws Exception {
    db = freshStore(context); // each test is a new install
  }

  /** The store of a fresh install: the singleton is dropped, so no row or cache of an earlier test is left. */
  public static CalendarDatabase freshStore(Context context) throws Exception {
    // The store hands out one instance through getInstance, so the private static field is cleared
    // by reflection; without that, rows and caches written by one test would reach the next.
    java.lang.reflect.Field f = CalendarDatabase.class.getDeclaredField("instance");
    f.setAccessible(true);
    // The field is static, so the target object passed to set is null.
    f.set(null, null);
    return CalendarDatabase.getInstance(context);
  }

  private void put(String table, String id, String data) {
    // The values are positional (id, version 1, JSON data), so this depends on each obj_ table
    // having exactly these three columns in this order.
    db.getWritableDatabase().execSQL("INSERT INTO " + table + " VALUES (?, 1, ?)", new Object[] {id, data});
  }

  @Test
  public void freshInstallCreatesSchema() {
    assertTrue(context.getDatabasePath("calendar.db").exists());
    // AND binds tighter than OR, so the query counts the tables whose names start with obj plus
    // the mhdtx table; the schema is expected to total 18.
    Cursor c = db.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 'obj_%' OR name='mhdtx'", null);
    assertEquals(18, c.getCount());
    c.close();
  }

  @Test
  public void dayEventsWithStateHoliday() {
    // A day key is the month key with the day number appended, so each row here belongs to 15
    // January 2024, with month index 0.
    put("obj_store_day", keys.getMonthEventKey(2024, 0) + 15, "{\"m\":[\"D1\",\"D2\"]}");
    put("obj_store_day", keys.getMonthFestivalKey(2024, 0) + 15, "{\"ecl\":{\"ty\":2,\"sl\":1,\"pst\":\"10:00:00\",\"em\":0.5},\"e\":\"x\"}");
    put("obj_store_day", keys.getSankrantiKey(2024, 0) + 15, "{\"snk\":9,\"t\":\"" + (char) 203 + (char) 215 + "\"}");
    // A row with malformed JSON must be skipped without ending the load; the expected ids below
    // show that it contributes nothing.
    put("obj_store_day", keys.getMonthHolidayKey(2024, 0) + 15, "{bad json");
    // Static rows are keyed by state code, and only the row of the state passed to loadEvents, WB
    // here, adds its ids.
    put("obj_store_static", "WB", "{\"m\":[\"D7\"]}");
    put("obj_store_static", "OR", "{\"m\":[\"D8\"]}");
    EventListWrap w = db.loadEvents(Arrays.asList(keys.getMonthEventKey(2024, 0) + 15, keys.getMonthFestivalKey(2024, 0) + 15,
        keys.getMonthHolidayKey(2024, 0) + 15, keys.getSankrantiKey(2024, 0) + 15), "WB", "AS", new String[] {"D2"}, "");
    assertEquals(Arrays.asList("D1", "D7"), w.getIds()); // D2 excluded, OR is another state, the bad row skipped
    // The eclipse fields come from the festival row's ecl object, ty 2 and em 0.5, and the extra
    // text comes from its e field.
    assertEquals(2, w.getEclipseInfo().getTy());
    assertEquals(0.5, w.getEclipseInfo().getEm(), 0);
    assertEquals(9, w.getSangkrantiInfo().getIndex());
    assertEquals((3 * 60 + 15) * 24, w.getSangkrantiInfo().getSeconds());
    assertEquals("x", w.getExtraInfo());
  }

  @Test
  public void monthHolidays() {
    // Holiday row ids are the year followed by MMdd, so they are built from the default calendar's
    // current year to fall inside the window being read.
    int y = app.calendar.CalendarUtil.getDefaultCalendar().get(Calendar.YEAR); // findHolidayNames reads this year and the next
    put("obj_store_data", "D5", "{\"t\":\"Holiday A\",\"ct\":1,\"mn\":1}");
    put("obj_store_holidays", y + "0126", "{\"d\":\"" + y + "-01-26\",\"m\":[{\"id\":\"D5\",\"pil\":{\"WB\":1}}]}");
    put("obj_store_holidays", (y + 1) + "0101", "{\"d\":\"" + (y + 1) + "-01-01\",\"m\":[{\"id\":\"D5\",\"pil\":{\"WB\":0}}]}");
    put("obj_store_holidays", y + "0101", "{\"d\":\"" + y + "-01-01\",\"m\":[{\"id\":\"D5\",\"pil\":{\"XX\":0}}]}"); // unknown state
    put("obj_store_holidays", (y + 2) + "0101", "{\"d\":\"" + (y + 2) + "-01-01\",\"m\":[]}"); // outside the two years
    Calendar start = Calendar.getInstance();
    start.set(y, 0, 20);
    HolidayTitles titles = new HolidayTitles("a", "b", "c", "d", "e");
    // The state map and its category list, the suffix array, the title factory, a start of 20
    // January and a count of 1 make up the whole request.
    Holidays h = db.loadHolidays(Collections.singletonMap("WB", "West"), Collections.singletonMap("WB", Arrays.asList("All", "Hindu")),
        new String[] {"", "(n)"}, cal -> titles, start, 1);
    assertEquals(2, h.getData().size());
    assertEquals(y + "-01-26", h.getData().get(0).getEDate());
    HolidayTuple t = h.getData().get(0).getTuples().get(0);
    // The data row D5 supplies the title, and its fields choose the (n) suffix, joined with a
    // space, and the category Hindu from WB's list.
    assertEquals("Holiday A (n)", t.getText());
    assertEquals("Hindu", t.getCodes().get(0).getCategory());
    assertTrue(t.getMoon());
    // Of the two WB rows in this year and the next, only the one whose pil value for WB is 0 is
    // returned, and the lowercase state code still matches.
    assertEquals(Arrays.asList((y + 1) + "-01-01"), db.findHolidayNames("wb"));
  }

  @Test
  public void cellData() {
    put("obj_store_data", "D1", "{\"t\":\"Event A\",\"i\":\"ic_a\",\"y\":2020,\"ct\":2,\"ex\":[{\"id\":5,\"pnj\":6,\"inf\":\"more\"}]}");
    put("obj_store_data", "X1", "{\"t\":\"Other\"}");
    // Cell data is served from memory, so a row stays invisible until loadCellData has run.
    assertNull(db.getCellData("D1"));
    db.loadCellData();
    CellData d = db.getCellData("D1");
    assertEquals("Event A", d.getT());
    assertEquals(2020, d.getY());
    assertEquals(2, d.getCt());
    assertEquals("more", d.getEx().get(0).getInf());
    // A row with id X1 is in the table but is not served even after loading.
    assertNull(db.getCellData("X1"));
  }

  @Test
  public void badJsonGivesNull() {
    put("obj_store_month", keys.getPrimaryMonthKey(2024, 0), "{\"s\":");
    // Truncated JSON makes loadObject return null rather than throw.
    assertNull(db.loadObject(keys.getPrimaryMonthKey(2024, 0), "month"));
  }

  @Test
  public void monthKeysWrittenAndRead() {
    put("obj_store_month", keys.getPrimaryMonthKey(2024, 0), "{}");
    put("obj_store_month", keys.getPrimaryMonthKey(2023, 11), "{}");
    CalMeta meta = db.loadMonthMeta("");
    // The first key is the earliest month present, December 2023 (month index 11), and the count
    // covers both rows.
    assertEquals(2023, keys.getStartYear(meta.getFirstKey()));
    assertEquals(2, meta.getCount());
    // the shipped regional months: a hundred years from Boishakh 1383, in both panjika spaces
    for (String space : new String[] {"dk", "ss"}) {
      assertEquals(1383, keys.getLocalStartYear(db.loadMonthMeta(space).getFirstKey()));
      // 1200 rows are 100 years of 12 months each.
      assertEquals(1200, db.loadMonthMeta(space).getCount());
    }
    // the holiday mask: the worker's key is the one the month page reads; the home month's event dots have their own
    Calendar jan = Calendar.getInstance();
    jan.set(2024, 0, 5);
    String written = keys.monthKeyForType(keys.monthKey(2024, 0), 1);
    assertEquals(written, keys.getPanjikaKey(keys.getPrimaryMonthKey(2024, 0), 1));
    assertTrue(!written.equals(keys.getKey(jan, "")));
    // For the same local month, the key of type 0 is different from the panjika key of type 1, so
    // the two masks never overwrite each other.
    assertTrue(!keys.monthKeyForType(keys.localMonthKey(1430, 9), 0).equals(keys.getPanjikaKey(keys.getSecondaryMonthKey(1430, 9), 1)));
  }

  @Test
  public void syncZipReplacesRows() throws Exception {
    put("obj_store_static", "21A1", "{\"m\":[\"D1\"]}");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("data.json"));
      // The archive holds one data.json, in which upd lists tables and each tups entry carries
      // _id, _v and an escaped JSON string for data; version 2 replaces the version 1 row put
      // above.
      zip.write(("{\"upd\":[{\"tbl\":\"obj_store_static\",\"tups\":[{\"_id\":\"21A1\",\"_v\":2,\"data\":\"{\\\"m\\\":[\\\"D3\\\"]}\"}]},"
          + "{\"tbl\":\"obj_store_data\",\"tups\":[{\"_id\":\"D3\",\"_v\":2,\"data\":\"{\\\"t\\\":\\\"Synced\\\"}\"}]}]}").getBytes("UTF-8"));
    }
    assertTrue(SyncManager.getInstance().syncZipData(context, bytes.toByteArray()));
    // The static row now yields D3 in place of D1.
    assertEquals(Arrays.asList("D3"), db.loadDayMessages("none", keys.monthKey(0) + 1, new String[0], ""));
    assertEquals("Synced", db.getCellData("D3").getT()); // the month grid's event text, without a restart
  }

  @Test
  public void hijriSyncThenDayAndMonth() {
    // Each record pairs a Gregorian year and day of year (2024070 is day 70 of 2024) with a Hijri
    // year and month (144508 is month 8 of 1445); the next two start months 9 and 10.
    String json = "{\"pushId\":7,\"data\":{\"Data\":[{\"limit\":1,\"count\":2024070,\"total\":144508},"
        + "{\"limit\":2,\"count\":2024100,\"total\":144509},{\"limit\":3,\"count\":2024129,\"total\":144510}]}}";
    HijriSyncManager hijri = HijriSyncManager.getInstance();
    assertTrue(hijri.syncHijriData(context, json));
    Calendar day = Calendar.getInstance();
    day.set(2024, 2, 15); // day 75: the 6th of month 8 of 1445, which began on day 70
    // Day 75 minus the month start on day 70, plus 1, gives day 6.
    DayEntry e = hijri.getDayInfo(context, day);
    assertEquals(Arrays.asList(6, 8, 1445), Arrays.asList(e.getDay(), e.getMonthIndex(), e.getYear()));
    // The schedule lists 30 consecutive day numbers from the given day: index 0 is day 75, giving
    // 6; index 25 is day 100, which starts month 9 at 1; index 29 is day 104, giving 5.
    int[] days = hijri.getMonthSchedule(context, day, 30).getValues();
    assertEquals(6, days[0]);
    assertEquals(1, days[25]); // day 100 starts month 9
    assertEquals(5, days[29]);
  }

  @Test
  public void hijriZipReportsAFailedSave() throws Exception {
    // With the table gone, the write of the parsed records fails inside the sync.
    db.getWritableDatabase().execSQL("DROP TABLE mhdtx"); // the save fails
    String json = "{\"pushId\":7,\"data\":{\"Data\":[{\"limit\":1,\"count\":2024070,\"total\":144508}]}}";
    assertFalse(HijriSyncManager.getInstance().syncHijriZip(context, SyncWorkerTest.zip(json)));
    // The extracted data.json must be gone from the cache directory even though the save failed.
    assertFalse(new File(context.getCacheDir(), "data.json").exists());
  }

  @Test
  public void freshInstallGivesTheConvertersRegionalDates() {
    // Each row is day of month, zero-based month index and expected text, so 3 is April and 11 is
    // December.
    for (String[] c : new String[][] {{"13", "3", "30 Choitro 1432"}, {"14", "3", "01 Boishakh 1433"}, {"16", "11", "01 Poush 1433"}}) {
      Calendar day = CalendarUtil.getDefaultCalendar();
      day.set(2026, Integer.parseInt(c[1]), Integer.parseInt(c[0]));
      CalendarFormatter f = new CalendarFormatter(context, day);
      assertEquals(c[2], f.getPaddedTithiNumber() + " " + f.getSecondaryMonth() + " " + f.getShakaYearNumber());
    }
    Calendar today = CalendarUtil.getDefaultCalendar();
    BengaliCalendar bc = BengaliCalendar.getInstance();
    CalendarFormatter f = new CalendarFormatter(context, today);
    // The formatter's three getters must equal, in this order, BengaliCalendar's days since start,
    // month index and year for today.
    assertEquals(Arrays.asList(bc.daysSinceStart(today, true), bc.getMonthIndex(today, true), bc.getBengaliYear(today)),
        Arrays.asList(f.getTithiNumber(), f.getShakaYearValue(), f.getTithiValue()));
  }
}
