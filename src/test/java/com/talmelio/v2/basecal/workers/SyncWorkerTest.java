/*
 * Runs SyncWorker and HotSyncWorker through a real WorkManager against a local object-store server
 * that serves files from a temporary folder. It then checks what reached the CalendarDatabase and
 * the default preferences. setUp seeds obj_store with K1 = {"v":1}, points
 * SyncWorker.PREF_ENDPOINT at the server and installs a WorkManager delegate. Each test writes zip
 * files into the folder with put, builds their data.json with zip and rows, and runs a worker with
 * run, which polls until the work reaches a finished state.
 */
package com.talmelio.v2.basecal.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import servers.Http;
import servers.ObjectStoreServer;

@RunWith(RobolectricTestRunner.class)
public class SyncWorkerTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private File folder;
  private int port;
  private CalendarDatabase db;
  private WorkManager wm;

  @Before
  public void setUp() throws Exception {
    db = CalendarDatabaseTest.freshStore(context);
    // K1 at version 1 is the value the tests expect a good sync to replace and a failed sync to
    // leave alone.
    db.getWritableDatabase().execSQL("INSERT INTO obj_store VALUES ('K1', 1, '{\"v\":1}')");
    // BUILD-RECIPE pitfall 11, with the worker on a thread of its own: it waits for Volley, which answers on the main looper
    SynchronousExecutor sync = new SynchronousExecutor();
    // Only the worker executor is a separate thread; WorkManager's task bookkeeping runs
    // synchronously on whichever thread calls it.
    Configuration config = new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).setTaskExecutor(sync).build();
    // setDelegate makes WorkManager.getInstance below return this configured instance.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
    wm = WorkManager.getInstance(context);
    folder = Files.createTempDirectory("store").toFile();
    // Port 0 lets the server pick a free port; start returns its number, which stop later uses to
    // shut the server down.
    port = ObjectStoreServer.start(0, folder);
    // commit writes synchronously, so the endpoint is in place before any worker reads it.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SyncWorker.PREF_ENDPOINT, "http://127.0.0.1:" + port).commit();
  }

  @After
  public void stop() {
    Http.stop(port);
  }

  private void put(String key, byte[] bytes) throws Exception {
    // Files go under calendar-data/, so the key sync/1.zip is served at /calendar-data/sync/1.zip,
    // the same form of path the hot sync input names.
    File file = new File(folder, "calendar-data/" + key);
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), bytes);
  }

  /** A sync zip holding dataJson as its data.json (also the sync input of other tests). */
  public static byte[] zip(String dataJson) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Closing the stream in the try block finishes the zip archive before its bytes are taken.
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("data.json"));
      zip.write(dataJson.getBytes("UTF-8"));
    }
    return bytes.toByteArray();
  }

  /**
   * Builds one upd payload for one table from id and data pairs, giving every tuple _v 2 and its
   * data as an escaped JSON string. For example, rows("obj_store", "K1", "{\"v\":2}") gives
   * {"upd":[{"tbl":"obj_store","tups":[{"_id":"K1","_v":2,"data":"{\"v\":2}"}]}]}. An odd number
   * of arguments throws ArrayIndexOutOfBoundsException.
   */
  public static String rows(String table, String... idAndData) {
    StringBuilder s = new StringBuilder("{\"upd\":[{\"tbl\":\"" + table + "\",\"tups\":[");
    for (int i = 0; i < idAndData.length; i += 2) {
      s.append(i > 0 ? "," : "").append("{\"_id\":\"").append(idAndData[i]).append("\",\"_v\":2,\"data\":\"")
          .append(idAndData[i + 1].replace("\"", "\\\"")).append("\"}");
    }
    return s + "]}]}";
  }

  /**
   * Polls up to 1000 times, sleeping 10 ms between checks, which allows roughly ten seconds before
   * it throws AssertionError. Each round idles the main looper so responses posted there reach the
   * worker's thread.
   */
  private WorkInfo.State run(Class<? extends androidx.work.ListenableWorker> type, Data input) throws Exception {
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(type).setInputData(input).build();
    // This get waits only until the request is enqueued, not until it has run.
    wm.enqueue(request).getResult().get();
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      WorkInfo info = wm.getWorkInfoById(request.getId()).get();
      if (info.getState().isFinished()) return info.getState();
      Thread.sleep(10);
    }
    throw new AssertionError("work did not finish");
  }

  /**
   * Null until a sync succeeds; after sync 1 is applied it holds "1".
   */
  private String lastSync() {
    return PreferenceManager.getDefaultSharedPreferences(context).getString(SyncWorker.LAST_SYNC_INFO, null);
  }

  @Test
  public void syncAppliesTheZipOfTheRemoteSyncNumber() throws Exception {
    assertEquals(1, db.loadObject("K1", "").getInt("v"));
    // The server now holds sync 1, whose zip overwrites K1 and adds K2.
    put("sync/1.zip", zip(rows("obj_store", "K1", "{\"v\":2}", "K2", "{\"v\":3}")));
    assertEquals(WorkInfo.State.SUCCEEDED, run(SyncWorker.class, Data.EMPTY));
    assertEquals("1", lastSync());
    assertEquals(2, db.loadObject("K1", "").getInt("v")); // not the value cached before the sync
    assertEquals(3, db.loadObject("K2", "").getInt("v"));
    // The same sync number now serves bytes that would fail as a zip, so the next run's success
    // shows that sync 1 was not fetched again.
    put("sync/1.zip", "not a zip".getBytes());
    assertEquals(WorkInfo.State.SUCCEEDED, run(SyncWorker.class, Data.EMPTY)); // sync_num 1 is in: nothing fetched
  }

  @Test
  public void hotSyncFetchesThePushedObjectAndMarksThePush() throws Exception {
    put("hot/7.zip", zip(rows("obj_store_static", "WB", "{\"m\":[\"D9\"]}")));
    // sync_id 7 and the path in sync_json point at the file put above; the worker is expected to
    // record the push as jobspace_7 in the default preferences.
    Data input = new Data.Builder().putInt("sync_id", 7).putString("sync_json", "{\"path\":\"/calendar-data/hot/7.zip\"}").build();
    assertEquals(WorkInfo.State.SUCCEEDED, run(HotSyncWorker.class, input));
    assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("jobspace_7", false));
    // The second argument of loadObject picks the table, as the tests use it: "" reads obj_store
    // and "static" reads obj_store_static.
    assertEquals("D9", db.loadObject("WB", "static").getJSONArray("m").getString(0));
  }

  @Test
  public void missingObjectOrBadZipLeavesTheStore() throws Exception {
    assertEquals(WorkInfo.State.FAILED, run(SyncWorker.class, Data.EMPTY)); // 404
    put("sync/1.zip", "not a zip".getBytes());
    assertEquals(WorkInfo.State.FAILED, run(SyncWorker.class, Data.EMPTY));
    // The trailing ] makes data.json unparsable.
    put("sync/1.zip", zip(rows("obj_store", "K1", "{\"v\":2}") + "]"));
    assertEquals(WorkInfo.State.FAILED, run(SyncWorker.class, Data.EMPTY));
    // A second update names no_table, so applying it fails after obj_store's tuples. Because K1
    // must still read 1 afterwards, the whole sync has to roll back.
    put("sync/1.zip", zip(rows("obj_store", "K1", "{\"v\":2}").replace("}]}]}", "}]},{\"tbl\":\"no_table\",\"tups\":[{\"_id\":\"x\"}]}]}")));
    assertEquals(WorkInfo.State.FAILED, run(SyncWorker.class, Data.EMPTY));
    assertEquals(null, lastSync());
    // a read with a time limit: a transaction the failed sync left open on the worker's thread would block it
    assertEquals(1, Executors.newSingleThreadExecutor().submit(() -> db.loadObject("K1", "").getInt("v")).get(5, TimeUnit.SECONDS).intValue());
    // Still exactly one row, so none of the failed runs inserted anything.
    assertEquals(1, db.getReadableDatabase().rawQuery("SELECT * FROM obj_store", null).getCount());
  }
}
