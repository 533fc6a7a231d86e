/*
 * Tests the push and background services against a store each test builds itself. freshInstall
 * makes a fresh CalendarDatabase, installs a WorkManager that runs all its tasks inline, and
 * points the sync endpoint at loopback. push() starts TalmelioFCMListenerService with a "message"
 * extra wrapping type and msg. Tests then read preferences, the shadow notification manager,
 * WorkManager's records or started services. todaysEvents seeds today's day row and two event rows
 * and returns the base notification id, and tithiCheck seeds one tithi row and runs TithiService
 * directly.
 */
package com.talmelio.v2.basecal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.bangla.solar.day.DayBoundaries;
import app.calendar.CalendarUtil;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.settings.AppPreferences;
import app.settings.keys.CalendarKeys;
import com.firebase.jobdispatcher.GooglePlayReceiver;
import com.talmelio.basecal.StringResources;
import com.talmelio.v2.basecal.activity.BaseThemeActivity;
import com.talmelio.v2.basecal.workers.HotSyncWorker;
import com.talmelio.v2.basecal.workers.SyncWorker;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // no store, ads or topics: each test makes its own data
public class PushNotifTest {
  private final Application ctx = RuntimeEnvironment.getApplication();
  private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
  private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
  private final ShadowNotificationManager notifs = shadowOf(nm);
  /**
   * Calendar for region "IND"; today's keys and notification ids are built from it.
   */
  private final Calendar today = CalendarUtil.getCalendarForRegion("IND");
  private CalendarDatabase db;

  @Before
  public void freshInstall() throws Exception {
    db = CalendarDatabaseTest.freshStore(ctx);
    // The executor runs each task on the calling thread, so work enqueued by a push is recorded
    // before the push call returns.
    Executor sync = Runnable::run; // BUILD-RECIPE pitfall 11
    Configuration cfg = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    // Replaces the WorkManager instance, so WorkManager.getInstance returns this inline one in
    // every test.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(ctx, cfg, new WorkManagerTaskExecutor(sync), true));
    prefs.edit().putString(SyncWorker.PREF_ENDPOINT, "http://127.0.0.1:1").commit(); // a sync that runs stays on this machine
  }

  /**
   * Inserts a row of id, 1 and data, with id and data bound as parameters.
   */
  private void put(String table, String id, String data) {
    db.getWritableDatabase().execSQL("INSERT INTO " + table + " VALUES (?, 1, ?)", new Object[] {id, data});
  }

  /** Today's events (in the panjika's own day rows, as the local flavour reads them): E1 shown, E2 muted (mu 1). */
  private int todaysEvents() {
    // The day row is keyed by the year-month key followed by the day of the month, in the table
    // named after the saved panjika.
    put("obj_store_day_" + AppPreferences.getInstance().getPanjikaName(ctx), CalendarKeys.getInstance().getYearMonthKey(today.get(Calendar.YEAR), today.get(Calendar.MONTH))
        + today.get(Calendar.DATE), "{\"m\":[\"E1\",\"E2\"]}");
    put("obj_store_data", "E1", "{\"t\":\"Event one\",\"i\":\"ic_noti_purnima\"}");
    put("obj_store_data", "E2", "{\"t\":\"Event two\",\"mu\":1}");
    // The id is (year × 1000 + day of year) × 10; 15 Mar 2024, day 75, gives 20240750. The tests
    // expect E1 under this id and E2 under id + 1.
    return (today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR)) * 10;
  }

  private static String title(Notification n) {
    return n.extras.getString(Notification.EXTRA_TITLE);
  }

  /** A push as the messaging stand-in delivers it: the service started with the data as extras. */
  private void push(String type, String msg) {
    // type is spliced in without quotes, so "0" becomes a JSON number; msg must already be JSON.
    Intent intent = new Intent(ctx, TalmelioFCMListenerService.class).putExtra("message", "{\"type\":" + type + ",\"msg\":" + msg + "}");
    // create and startCommand run onCreate and onStartCommand synchronously on the test thread.
    Robolectric.buildService(TalmelioFCMListenerService.class, intent).create().startCommand(0, 1);
  }

  /**
   * Polls up to 500 times with 10 ms sleeps, idling the main looper each time, then fails unless
   * the service has stopped itself.
   */
  private static void awaitStop(Service service) throws InterruptedException {
    for (int i = 0; i < 500 && !shadowOf(service).isStoppedBySelf(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void versionPushStoresUpdateInfo() {
    push("0", "{\"versionCode\":0,\"updRequired\":true,\"updateText\":\"x\"}");
    assertFalse(prefs.contains("KEY_LATEST_APP_VERSION")); // version 0 stores nothing
    push("0", "{\"versionCode\":42,\"updRequired\":true,\"updateText\":\"Update now\"}");
    assertEquals(42, prefs.getInt("KEY_LATEST_APP_VERSION", 0));
    assertTrue(prefs.getBoolean("KEY_LATEST_APP_VERSION_FORCE_UPD", false));
    assertEquals("Update now", prefs.getString("KEY_LATEST_APP_VERSION_UPD_MSG", null));
  }

  @Test
  public void tithiPushNotifiesOncePerDay() {
    push("1", "{\"key\":\"short\",\"index\":14,\"pnj\":1}"); // a key must be 16 long
    push("1", "{\"key\":\"0123456789abcdef\",\"index\":14,\"pnj\":0}"); // another panjika than the user's (1)
    assertEquals(0, notifs.size());
    // The notification id equals the pushed index, 14.
    push("1", "{\"key\":\"0123456789abcdef\",\"index\":14,\"pnj\":1}");
    Notification n = notifs.getNotification(14);
    assertEquals("Purnima", title(n));
    assertEquals("Channel_Purnima", n.getChannelId());
    // After cancelAll, a repeat of the same push posts nothing, so the second push of the day is
    // ignored.
    nm.cancelAll();
    push("1", "{\"key\":\"0123456789abcdef\",\"index\":14,\"pnj\":1}");
    assertEquals(0, notifs.size());
  }

  @Test
  public void calendarPushSchedulesSyncAndPostsTodaysEvents() throws Exception {
    int id = todaysEvents();
    push("2", "{}");
    // The push enqueues unique work named SYNC_WORK, tagged with SyncWorker's class name.
    List<WorkInfo> work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork("SYNC_WORK").get();
    assertEquals(1, work.size());
    assertTrue(work.get(0).getTags().contains(SyncWorker.class.getName()));
    assertEquals("Event one", title(notifs.getNotification(id)));
    assertEquals("Event two", title(notifs.getNotification(id + 1)));
    assertEquals("com.talmelio.notif.DAILY", notifs.getNotification(id).getChannelId());
    nm.cancelAll();
    push("2", "{}"); // once a day
    assertEquals(0, notifs.size());
  }

  @Test
  public void hotSyncPushQueuesWorkerUnlessDone() throws Exception {
    // A saved jobspace_5 flag makes push 5 skip, so only push 6 queues a HotSyncWorker.
    prefs.edit().putBoolean("jobspace_5", true).commit();
    push("6174", "{\"pushId\":5,\"data\":\"{}\"}");
    push("6174", "{\"pushId\":6,\"data\":\"{\\\"k\\\":1}\"}");
    List<WorkInfo> work = WorkManager.getInstance(ctx).getWorkInfosByTag(HotSyncWorker.class.getName()).get();
    assertEquals(1, work.size());
    // Reads the queued worker's input data from WorkManager's own database through its work id.
    androidx.work.Data input = WorkManagerImpl.getInstance(ctx).getWorkDatabase().workSpecDao().getWorkSpec(work.get(0).getId().toString()).input;
    assertEquals(6, input.getInt("sync_id", 0));
    assertEquals("{\"k\":1}", input.getString("sync_json"));
  }

  @Test
  public void hijriPushWritesRowsOnCalbdBuild() throws Exception {
    String msg = "{\"pushId\":7,\"data\":{\"Data\":[{\"limit\":1,\"count\":2024070,\"total\":144508}]}}";
    // Called with the app's own context, whose app code is not CALBD, so no Hijri sync service
    // starts.
    PushHandler.handlePushMessage(ctx, "{\"type\":786,\"msg\":" + msg + "}");
    assertNull(shadowOf(ctx).getNextStartedService()); // CALIND: no Hijri sync
    Resources res = ctx.getResources();
    // A Resources copy that returns "CALBD" only for default_app_code and defers every other
    // lookup.
    Resources calbdRes = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
      @Override
      public String getString(int id) {
        return id == StringResources.default_app_code ? "CALBD" : super.getString(id);
      }
    };
    // The wrapper context hands that Resources to the handler, so the same message now takes the
    // CALBD path.
    PushHandler.handlePushMessage(new ContextWrapper(ctx) {
      @Override
      public Resources getResources() {
        return calbdRes;
      }
    }, "{\"type\":786,\"msg\":" + msg + "}");
    // The second call started HijriSyncService; the test builds and runs it from that intent.
    Intent started = shadowOf(ctx).getNextStartedService();
    HijriSyncService service = Robolectric.buildService(HijriSyncService.class, started).create().startCommand(0, 1).get();
    // The service enters the foreground with notification id 45455 before it stops itself.
    assertEquals(45455, shadowOf(service).getLastForegroundNotificationId());
    awaitStop(service);
    // After the sync, the pushId is saved under pref_hij_sync.
    assertEquals(7, prefs.getInt("pref_hij_sync", 0));
    Calendar day = Calendar.getInstance();
    day.set(2024, 2, 15); // day 75: the 6th of the month that began on day 70
    assertEquals(6, app.bitmap.HijriSyncManager.getInstance().getDayInfo(ctx, day).getDay());
  }

  @Test
  public void recurringJobPostsTodaysEventsAndChecksTithi() throws Exception {
    int id = todaysEvents();
    // Schedules through the app's JobScheduler wrapper, which yields a pending platform job with a
    // 30-minute interval.
    app.jobs.JobScheduler.getInstance().schedule(ctx, TalmelioJobService.class, new Bundle());
    JobInfo job = ((JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
    assertEquals(30 * 60 * 1000L, job.getIntervalMillis());
    GooglePlayReceiver.execute(ctx, job.getExtras()); // what JobScheduler's run does
    // The hour is read before the job runs, so the branch below matches the window the service
    // saw.
    int hour = CalendarUtil.getCalendarForRegion("IND").get(Calendar.HOUR_OF_DAY);
    // Running the job extras started TalmelioJobService, which the test now runs itself.
    TalmelioJobService service = Robolectric.buildService(TalmelioJobService.class, shadowOf(ctx).getNextStartedService()).create().startCommand(0, 1).get();
    // The job service starts the tithi check as a separate service intent.
    assertEquals("com.talmelio.v2.basecal.service.action.ACTION_CHECK_TITHI", shadowOf(ctx).getNextStartedService().getAction());
    awaitStop(service);
    if (hour >= 7 && hour < 12) { // events are posted between 07:00 and 11:59 only
      assertEquals("Event one", title(notifs.getNotification(id)));
      assertEquals(1, notifs.size()); // E2 is muted
    } else {
      assertEquals(0, notifs.size());
    }
  }

  /** A Purnima (index 13 + 1) of the Surya panjika whose end is hh:30 of the current hour + hourOffset. */
  private void tithiCheck(int hourOffset) {
    // Switches the saved panjika to "0" before the row is written and read.
    prefs.edit().putString("key_pref_panjika", "0").commit();
    double lat = 22.5726, lon = 88.3639;
    Calendar now = CalendarUtil.getCalendarForRegion("IND"), day = (Calendar) now.clone(), end = (Calendar) now.clone();
    // If now is before today's panjika sunrise, the panjika day is still yesterday, so its row is
    // keyed by yesterday.
    if (day.before(DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, BaseThemeActivity.localTimeZone, (Calendar) now.clone(), lat, lon)[0])) {
      day.add(Calendar.DAY_OF_MONTH, -1);
    }
    Calendar start = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, BaseThemeActivity.localTimeZone, (Calendar) day.clone(), lat, lon)[0];
    // End is the current hour at minute 30, moved by hourOffset; at 10:15 with offset -1 it is
    // 09:30.
    end.add(Calendar.MINUTE, 30 - end.get(Calendar.MINUTE));
    end.add(Calendar.HOUR_OF_DAY, hourOffset);
    // Time from that day's sunrise to the end, counted in units of 24000 ms.
    long pala = Math.floorDiv(end.getTimeInMillis() - start.getTimeInMillis(), 24000); // stored as danda, pala
    // The key is the year, the day of year in three digits, then "1", e.g. "20240751". The last
    // two characters are pala / 60 and pala % 60, each offset by 200; 450 units give 207 and 230.
    put("obj_tx", day.get(Calendar.YEAR) + String.format(Locale.ENGLISH, "%03d", day.get(Calendar.DAY_OF_YEAR)) + "1",
        "" + (char) 214 + (char) (200 + Math.floorDiv(pala, 60)) + (char) (200 + Math.floorMod(pala, 60)));
    // Calls onHandleIntent directly with the check-tithi action, so the check runs on the test
    // thread.
    Robolectric.setupService(TithiService.class).onHandleIntent(new Intent("com.talmelio.v2.basecal.service.action.ACTION_CHECK_TITHI"));
  }

  @Test
  public void tithiCheckNotifiesATithiEndedWithinTheHour() {
    // With offset -1 the tithi ended 30 to 89 minutes ago, and it is reported under id 14.
    tithiCheck(-1);
    assertEquals("Purnima", title(notifs.getNotification(14)));
  }

  @Test
  public void tithiCheckIgnoresATithiStillRunning() {
    // With offset +1 the end is still ahead, so nothing is posted.
    tithiCheck(1);
    assertEquals(0, notifs.size());
  }
}
