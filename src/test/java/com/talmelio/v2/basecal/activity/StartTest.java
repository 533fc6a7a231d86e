/*
 * End-to-end checks of the start screen. They cover the terms and panjika gate on first start, the
 * daily warning when the two panjikas disagree today, a tap on a home calendar date, share, the
 * calendar button, the theme picker, and two views fed empty frame lists. Disagreement is staged
 * by loading today's Surya month record from the store, bumping its `s` field and writing it back
 * through the same zip sync path the app uses. Each test gets a synchronous WorkManager before it
 * runs and a fresh store after it, so synced rows do not reach later tests. Started activities are
 * only recorded, so each gate's result is fed back to home by hand.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;
import app.bitmap.SyncManager;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.keys.CalendarKeys;
import com.talmelio.basecal.R;
import com.talmelio.v2.basecal.widget.HomeButton;
import com.talmelio.v2.basecal.widget.HomeDateSection;
import com.talmelio.v2.basecal.widget.HomeEngCal;
import com.talmelio.v2.basecal.workers.SyncWorkerTest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.After;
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
public class StartTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void workManagerAndMonths() {
    SynchronousExecutor sync = new SynchronousExecutor();
    Configuration config = new Configuration.Builder().setExecutor(sync).setTaskExecutor(sync).build();
    // Work queued while home starts runs inline on the calling thread.
    WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(sync), true));
  }

  @After
  public void syncedRowsStayWithTheirTest() throws Exception {
    // Resets the store, so the month record changed by a sync does not reach the next test.
    CalendarDatabaseTest.freshStore(context);
  }

  private static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** A returning user: terms agreed, Drik chosen, no panjika warning. */
  private void agreed(boolean modernHome) {
    AppPreferences prefs = AppPreferences.getInstance();
    prefs.saveTermsAgree(context, true);
    prefs.savePanjika(context, "1");
    prefs.savePanjikaWarn(context, false);
    // Picks the home layout: the tap test passes true and uses the month pager, while the others
    // pass false and look for the legacy panel.
    prefs.saveBoolean(context, context.getString(R.string.pref_home_engcal_key), modernHome);
  }

  /** The regional month record that today's Gregorian month reads. */
  private static String todaysMonthId() {
    Calendar today = CalendarUtil.getDefaultCalendar();
    int m = today.get(Calendar.MONTH);
    // For May (m = 4) in year Y this asks for year Y − 593 and month (4 + 8) % 12 = 0. For March
    // (m = 2) it asks for Y − 594 and month 10.
    return CalendarKeys.getInstance().getMonthKeyFor(today.get(Calendar.YEAR) - (m > 3 ? 593 : 594), (m + 8) % 12);
  }

  /** Surya's month starts a day later: a sync replaces the shipped row. */
  private void suryaMonthStartsADayLater() throws Exception {
    // Copies the shipped record by parsing its string form before editing it.
    JSONObject record = new JSONObject(CalendarDatabase.getInstance(context).loadObject(todaysMonthId(), "month_ss").toString());
    record.put("s", record.getInt("s") + 1);
    syncTodaysSuryaMonth(record.toString());
  }

  /** Replaces today's Surya month record as a sync does. */
  private void syncTodaysSuryaMonth(String record) throws Exception {
    // Wraps the single row as a sync zip and applies it, and the assert requires the sync to
    // report success.
    assertTrue(SyncManager.getInstance().syncZipData(context, SyncWorkerTest.zip(SyncWorkerTest.rows("obj_store_month_ss", todaysMonthId(), record))));
  }

  @Test
  public void firstStartShowsTheTermsAndThenTodayOnTheHomeScreen() {
    ActivityController<StarterActivity> home = Robolectric.buildActivity(StarterActivity.class).setup();
    // With no terms agreed, home's first started activity is the terms screen.
    Intent gate = shadowOf(home.get()).getNextStartedActivity();
    assertEquals(TermsActivity.class.getName(), gate.getComponent().getClassName());
    TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, gate).setup().get();
    assertTrue(terms.findViewById(R.id.card_tc).isShown());
    terms.findViewById(R.id.btn_tc).performClick();
    idle(1000);
    assertTrue(AppPreferences.getInstance().hasAgreedTerms(context));
    // Terms are agreed but no panjika is chosen yet, so the choice card is shown.
    assertTrue(terms.findViewById(R.id.card_f_pnj).isShown()); // no panjika yet: Drik or Surya
    terms.findViewById(R.id.btn_drik).performClick();
    idle(5000); // the info dialog's delay bar holds its buttons back for 4 s
    ShadowDialog.getLatestDialog().findViewById(R.id.ok_action).performClick();
    idle(7000); // a Drik/Surya difference today shows the warning with its countdown
    // If today's dates do not differ, no warning is shown and the screen has already finished.
    // Otherwise continue is pressed to close it.
    if (!terms.isFinishing()) {
      terms.findViewById(R.id.btn_continue).performClick();
    }
    assertTrue(terms.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(terms).getResultCode());
    assertTrue(AppPreferences.getInstance().isPanjikaDrik(context));

    // The OK result is handed back by hand, and pause and resume let home run its resume path
    // again with the new state.
    shadowOf(home.get()).receiveResult(gate, Activity.RESULT_OK, null);
    home.pause().resume();
    idle(1000);
    Calendar today = CalendarUtil.getCalendarForRegion(context.getString(R.string.default_country));
    // `DAY_OF_WEEK` runs from 1 (Sunday) to 7, so 1 is subtracted to index the name array.
    String day = context.getResources().getStringArray(R.array.day_name_full)[today.get(Calendar.DAY_OF_WEEK) - 1];
    String eng = ((TextView) home.get().findViewById(R.id.eng_date)).getText().toString();
    // The English date line starts with the full day name and the two-digit day in the app's local
    // digits, for example "Monday, 05".
    assertTrue(eng, eng.startsWith(day + ", " + DigitFormatter.formatLocalDigits(today.get(Calendar.DAY_OF_MONTH), "%02d", context)));
    assertTrue(home.get().findViewById(R.id.legacy_panel).isShown());
  }

  @Test
  public void withDifferingPanjikasTheWarningCardAndTheHomeLineShowTheOtherPanjikasDate() throws Exception {
    agreed(false);
    AppPreferences.getInstance().savePanjikaWarn(context, true);
    suryaMonthStartsADayLater();
    // The false and true formatters give today's date in each of the two panjikas. The expected
    // warning text is the false one's date, labelled with the Surya name.
    CalendarFormatter surya = new CalendarFormatter(context, false), drik = new CalendarFormatter(context, true);
    String other = surya.getPaddedTithi() + " " + surya.getSecondaryMonth() + " " + surya.getVikramYear() + " (" + context.getString(R.string.panji_surya) + ")";
    // Guards that bumping the month start really did make today's two dates differ.
    assertTrue(!other.startsWith(drik.getPaddedTithi() + " " + drik.getSecondaryMonth()));

    ActivityController<StarterActivity> home = Robolectric.buildActivity(StarterActivity.class).setup();
    Intent gate = shadowOf(home.get()).getNextStartedActivity(); // the daily warning
    TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, gate).setup().get();
    assertTrue(terms.findViewById(R.id.card_pnj_warn).isShown());
    assertEquals(other, ((TextView) terms.findViewById(R.id.today_other_pnj_date)).getText().toString());
    shadowOf(home.get()).receiveResult(gate, Activity.RESULT_OK, null);
    home.pause().resume();
    idle(1000);
    // Home shows the same other-panjika line after the warning is accepted.
    assertEquals(other, ((TextView) home.get().findViewById(R.id.hijri_date)).getText().toString());
  }

  @Test
  public void aTapOnAHomeCalendarDateOpensThatDay() {
    agreed(true);
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    idle(400);
    View root = home.getWindow().getDecorView(); // a frame drawn (Robolectric draws none): HomeGuide measures
    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    idle(1000);
    ViewPager pager = home.findViewById(R.id.ecal);
    HomeEngCal month = null;
    for (int i = 0; i < pager.getChildCount(); i++) { // the page in view: this month
      if (pager.getChildAt(i).getLeft() == pager.getScrollX()) month = pager.getChildAt(i).findViewById(R.id.ecal_child);
    }
    Calendar first = Calendar.getInstance(Locale.ENGLISH);
    first.set(Calendar.DAY_OF_MONTH, 1);
    int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 9; // day 10
    // A grid of seven columns and six rows, with the cell index counted from Sunday as 0. If the
    // 1st is a Wednesday (DAY_OF_WEEK 4), cell = 3 + 9 = 12, which is column 5, row 1, so x = 5.5
    // × width / 7 and y = 1.5 × height / 6.
    float x = (cell % 7 + 0.5f) * month.getWidth() / 7f, y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
    long now = SystemClock.uptimeMillis();
    // A down and an up at the same point, 50 ms apart, make a tap.
    month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle(2000); // the ripple, then the interstitial gate (no ad is served: it opens after 1 s)

    Intent daily = shadowOf(home).getNextStartedActivity();
    assertEquals("com.talmelio.v2.basecal.activity.DailyActivity", daily.getComponent().getClassName());
    // Day 10 of the visible month and year reach the day screen through the extras.
    assertEquals(10, daily.getIntExtra("EXTRA_ENG_DATE", -1));
    assertEquals(first.get(Calendar.MONTH), daily.getIntExtra("EXTRA_ENG_MONTH", -1));
    assertEquals(first.get(Calendar.YEAR), daily.getIntExtra("EXTRA_ENG_YEAR", -1));
    Calendar tapped = CalendarUtil.getCalendarForRegion(context.getString(R.string.default_country));
    tapped.set(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 10);
    CalendarFormatter regional = new CalendarFormatter(context, tapped);
    // The secondary date extra is the regional tithi and month for the tapped day, without the
    // year.
    assertEquals(regional.getPaddedTithi() + " " + regional.getSecondaryMonth(), daily.getStringExtra("EXTRA_SECONDARY_DATE"));
  }

  @Test
  public void shareAndCalendarFromTheHomeScreen() {
    agreed(false);
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    idle(1000);
    home.findViewById(R.id.btn_share).performClick();
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    // The shared text carries the store details link for this package.
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + context.getPackageName()));
    home.findViewById(R.id.start_calendar).performClick();
    idle(1500); // through the interstitial gate: no ad is served, so the calendar opens after 1 s
    // The expected class is named from the package, so the check needs no reference to the class
    // itself.
    assertEquals(StarterActivity.class.getPackage().getName() + ".CalendarActivity",
        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theThemeChosenInThePickerIsTheNextScreensTheme() {
    agreed(false);
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    idle(1000);
    home.findViewById(R.id.btn_menu_more).performClick();
    idle(500);
    ShadowDialog.getLatestDialog().findViewById(R.id.nav_theme_b).performClick();
    idle(500);
    ShadowDialog.getLatestDialog().findViewById(R.id.th_green).performClick();
    idle(1500);
    // Choosing the green theme finishes home and starts it again with the recorded intent.
    assertTrue(home.isFinishing());
    Intent restart = shadowOf(home).getNextStartedActivity();
    Activity next = Robolectric.buildActivity(StarterActivity.class, restart).setup().get();
    TypedValue primary = new TypedValue();
    next.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
    // The restarted screen's colorPrimary resolves to the green swatch's colour.
    assertEquals(Color.parseColor("#388e3c"), primary.data);
  }

  @Test
  public void theThemePickersDarkSwatchWithoutATextDraws() {
    View pill = LayoutInflater.from(context).inflate(R.layout.color_picker, null).findViewById(R.id.th_dark);
    // Laid out by hand at 300 × 96. The test passes if drawing throws nothing.
    pill.layout(0, 0, 300, 96);
    pill.draw(new Canvas(Bitmap.createBitmap(300, 96, Bitmap.Config.ARGB_8888)));
  }

  @Test
  public void theHomeScreensImageFramesMayShrinkToNoneWhileCycling() {
    HomeButton button = new HomeButton(context, null);
    HomeDateSection date = new HomeDateSection(context, null);
    button.layout(0, 0, 96, 124);
    date.layout(0, 0, 600, 200);
    List<Integer> two = Arrays.asList(R.drawable.ic_plain_circle_v, R.drawable.ic_plain_circle_selected_v);
    button.setFrames(two);
    date.setFrames(two);
    // Both views are emptied after a two-frame cycle has started.
    button.setFrames(Collections.<Integer>emptyList());
    date.setFrames(Collections.<Integer>emptyList());
    // The test passes if the frame that falls due while the lists are empty throws nothing.
    idle(5000); // past the end of a cycle, where the next frame was due
  }

  @Test
  public void anUnreadableMonthRecordForTodayShowsNoPanjikaDifference() throws Exception {
    agreed(false);
    AppPreferences.getInstance().savePanjikaWarn(context, true);
    // An empty JSON object replaces today's Surya month record.
    syncTodaysSuryaMonth("{}");
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    idle(1000);
    assertNull(shadowOf(home).getNextStartedActivity()); // no warning
    assertTrue(home.findViewById(R.id.legacy_panel).isShown());
    // No difference can be computed from that record, so home shows no other-panjika line.
    assertFalse(home.findViewById(R.id.hijri_date).isShown());
  }

  @Test
  public void unagreedTermsWithDifferingPanjikasOpenOneTermsScreen() throws Exception {
    agreed(false);
    AppPreferences.getInstance().saveTermsAgree(context, false);
    AppPreferences.getInstance().savePanjikaWarn(context, true);
    suryaMonthStartsADayLater();
    StarterActivity home = Robolectric.buildActivity(StarterActivity.class).setup().get();
    assertEquals(TermsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    // Terms are unagreed and the panjikas also differ, yet exactly one activity is started.
    assertNull(shadowOf(home).getNextStartedActivity());
  }
}
