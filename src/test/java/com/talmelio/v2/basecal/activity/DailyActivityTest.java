/*
 * Tests the day screen for the 8th of the current month. setUp stores an event for that day with a
 * Wikipedia key, points the extract API at a local WikiServer, and makes AsyncTask run inline.
 * launch() starts DailyActivity with that Gregorian date as extras. open() waits until the day's
 * list shows either the local sunrise flipper or the location-permission card, and find() lays the
 * list out and returns the first visible view with a given id. The tests compare the event, its
 * extract, the almanac entries, and sunrise and sunset times with values from the same almanac and
 * DayBoundaries classes, and check the city pages and the date picker, also across a recreate.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import java.util.Arrays;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.almanac.LanvomexBuilder;
import app.bangla.solar.day.DayBoundaries;
import app.calendar.CalendarUtil;
import app.calendar.lunar.CalendarFormatter;
import app.calendar.store.CalendarDatabase;
import app.calendar.store.CalendarDatabaseTest;
import app.lanvomex.model.LanvomexData;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import app.settings.keys.CalendarKeys;
import com.talmelio.basecal.R;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import servers.WikiServer;

/**
 * A very tall xhdpi screen lets the list lay out many items at once, so find() can reach cards far
 * down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public class DailyActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Each test gets its own instance, and setUp moves this calendar to the 8th, the day every test
   * opens.
   */
  private final Calendar day = CalendarUtil.getCalendarForRegion("IND");

  @Before
  public void agreedWithAnEvent() throws Exception {
    AppPreferences.getInstance().saveTermsAgree(context, true);
    AppPreferences.getInstance().savePanjika(context, "1");
    AppPreferences.getInstance().savePanjikaWarn(context, false);
    day.set(Calendar.DAY_OF_MONTH, 8);
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // no background task outlives its test
    CalendarDatabase db = CalendarDatabaseTest.freshStore(context);
    // The event row id is the month event key of the day's year and month followed by 8, in the
    // obj_store_day_dk table.
    db.getWritableDatabase().execSQL("INSERT OR REPLACE INTO obj_store_day_dk VALUES (?, 1, ?)", new Object[] {
        CalendarKeys.getInstance().getMonthEventKey(day.get(Calendar.YEAR), day.get(Calendar.MONTH)) + 8, "{\"m\":[\"D1\"]}"});
    // ct 1 selects the type name at index 1 of special_event_type, and wk names the page whose
    // extract the expand button shows.
    db.getWritableDatabase().execSQL("INSERT OR REPLACE INTO obj_store_data VALUES ('D1', 1, ?)",
        new Object[] {"{\"t\":\"Tagore day\",\"ct\":1,\"wk\":\"Rabindranath_Tagore\"}"});
    db.loadCellData();
    // The extract API is served by a local WikiServer started on a free port, whose number goes
    // into the stored URL.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_key_wiki_api", "http://127.0.0.1:" + WikiServer.start(0)
        + "/w/api.php?format=json&action=query&prop=extracts&formatversion=2&exintro&explaintext&titles=").commit();
  }

  private ActivityController<DailyActivity> launch() {
    // EXTRA_ENG_MONTH is the zero-based Calendar.MONTH.
    Intent intent = new Intent(context, DailyActivity.class).putExtra("EXTRA_ENG_DATE", 8)
        .putExtra("EXTRA_ENG_MONTH", day.get(Calendar.MONTH)).putExtra("EXTRA_ENG_YEAR", day.get(Calendar.YEAR));
    return Robolectric.buildActivity(DailyActivity.class, intent).setup();
  }

  private DailyActivity open() {
    DailyActivity daily = launch().get();
    // Either view means the sunrise area has been built, with or without location access.
    await(() -> find(daily, R.id.local_sunrise_flipper) != null || find(daily, R.id.btn_location_perm) != null);
    return daily;
  }

  private static void await(BooleanSupplier done) {
    // Up to 300 rounds of 20 ms, about six seconds, idling the main looper each round; the final
    // assertion fails the test if the condition never holds.
    for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        // An interrupt becomes a test failure instead of being ignored.
        throw new AssertionError(e);
      }
    }
    assertTrue(done.getAsBoolean());
  }

  /** The first shown view of that id in the day's list. */
  private static View find(DailyActivity daily, int id) {
    RecyclerView list = daily.findViewById(R.id.daily_items);
    // Measuring and laying out the list at 1080 × 12000 px makes it create and bind its rows
    // before they are searched. Views that exist but are not VISIBLE are skipped, and null means
    // none is shown.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 12000);
    for (int i = 0; i < list.getChildCount(); i++) {
      View v = list.getChildAt(i).findViewById(id);
      if (v != null && v.getVisibility() == View.VISIBLE) return v;
    }
    return null;
  }

  private static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  /**
   * Hours are not padded, and minutes are padded to two digits with a local zero: 6:05 gives
   * "6:05" and 18:30 gives "18:30", in the app's digits.
   */
  private static String hm(Calendar c, Context ctx) {
    return DigitFormatter.toLocalDigits(c.get(Calendar.HOUR_OF_DAY), ctx) + ":"
        + (c.get(Calendar.MINUTE) < 10 ? DigitFormatter.toLocalDigits(0, ctx) : "") + DigitFormatter.toLocalDigits(c.get(Calendar.MINUTE), ctx);
  }

  @Test
  public void theDayShowsItsEventWithItsExtractTheAlmanacAndSunriseAtTheLocation() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(51.5);
    here.setLongitude(-0.12);
    here.setTime(System.currentTimeMillis());
    // The local sunrise times checked below are the ones for this London fix, once location is
    // granted.
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    DailyActivity daily = open();

    await(() -> find(daily, R.id.evt_detail_text) != null);
    // The detail text is the title, a newline and the event type name at index 1 of
    // special_event_type.
    assertEquals("Tagore day\n" + context.getResources().getStringArray(R.array.special_event_type)[1], text(find(daily, R.id.evt_detail_text)));
    find(daily, R.id.expand_collapse_button).performClick();
    await(() -> find(daily, R.id.text_details) != null);
    // The expanded text must start with the extract of the page that the wk value names.
    assertTrue(text(find(daily, R.id.text_details)).startsWith("Rabindranath Tagore"));

    // The almanac is computed at the base latitude and longitude from resources, not at the
    // simulated location.
    double lat = Double.parseDouble(context.getString(R.string.base_lattitude)), lon = Double.parseDouble(context.getString(R.string.base_longitude));
    // A clone is passed, so the builder cannot change the shared day calendar.
    LanvomexData almanac = LanvomexBuilder.getLanvomexData((Calendar) day.clone(), lat, lon);
    assertEquals(context.getResources().getStringArray(R.array.tithi_name)[almanac.getTithi().getIndex()], text(find(daily, R.id.item_name)));
    assertTrue(text(find(daily, R.id.rashi_name_text)).equals(context.getResources().getStringArray(R.array.rashi)[almanac.getChandraRashi().getRashi()]));

    // Sunrise and sunset for London in the default zone, by the panjika rule; both must appear in
    // the flipper's first child.
    Calendar[] london = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, TimeZone.getDefault(), day, 51.5, -0.12);
    String wheel = text(((ViewFlipper) find(daily, R.id.local_sunrise_flipper)).getChildAt(0));
    assertTrue(wheel, wheel.contains(hm(london[0], context)) && wheel.contains(hm(london[1], context)));
    assertTrue(find(daily, R.id.sunrise_city_pager) != null);
  }

  @Test
  public void aRefusedLocationShowsThePermissionCard() {
    // With fine location denied, open() ends on the permission card.
    shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    DailyActivity daily = open();
    find(daily, R.id.btn_location_perm).performClick();
    // The button must request fine location first.
    assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(daily).getLastRequestedPermission().requestedPermissions[0]);
  }

  @Test
  public void aCityPageShowsThatCitysSunriseAndSunset() {
    // Stores 1 as the chosen city index before opening, so the city pager must open on its second
    // page.
    AppPreferences.getInstance().saveInt(context, "CURR_CITY_SUNRISE_INDEX", 1);
    // The first screen is opened and then finished; the check runs on a second one opened for the
    // same day.
    open().finish();
    ViewPager pager = (ViewPager) find(open(), R.id.sunrise_city_pager); // the same day again: its own pages
    String[] dhaka = context.getResources().getStringArray(R.array.city_dhaka);
    // city_dhaka holds the latitude at index 1, the longitude at 2 and the time zone id at 3.
    Calendar[] sun = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, TimeZone.getTimeZone(dhaka[3]), day, Double.parseDouble(dhaka[1]), Double.parseDouble(dhaka[2]));
    assertEquals(1, pager.getCurrentItem());
    // The page text is the city name and a newline, then the sun-up arrow and sunrise time, three
    // spaces, and the sun-down arrow and sunset time.
    assertEquals("Dhaka\n\u2600\u2191 " + hm(sun[0], context) + "   \u2600\u2193 " + hm(sun[1], context), text(pager.getChildAt(0)));
  }

  @Test
  public void thePickerOffersTheCalendarsYearsAndOpensOnTheDay() {
    DailyActivity daily = open();
    shadowOf(daily).clickMenuItem(R.id.action_pick);
    shadowOf(Looper.getMainLooper()).idle();
    DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
    Calendar min = CalendarUtil.getDefaultCalendar(), max = CalendarUtil.getDefaultCalendar(); // the zone pickDate sets the limits in
    min.setTimeInMillis(picker.getMinDate());
    max.setTimeInMillis(picker.getMaxDate());
    // the shipped months run from Boishakh 1383 (April 1976) for a hundred years, less two at each end
    assertEquals(Arrays.asList(1978, 2074), Arrays.asList(min.get(Calendar.YEAR), max.get(Calendar.YEAR)));
    // The picker opens on the launched date, the 8th.
    assertEquals(Arrays.asList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 8), Arrays.asList(picker.getYear(), picker.getMonth(), picker.getDayOfMonth()));

    daily.localFlavor = false; // a build whose first card shows the regional date that the launch passed
    // Picks the 20th of the same month and confirms with the positive button.
    picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 20);
    ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Calendar picked = (Calendar) day.clone();
    picked.set(Calendar.DAY_OF_MONTH, 20);
    CalendarFormatter f = new CalendarFormatter(context, picked);
    // Waits until the first card shows the picked day's padded tithi and secondary month, as
    // CalendarFormatter gives them for the 20th.
    await(() -> find(daily, R.id.eng_date) != null && text(find(daily, R.id.eng_date)).equals(f.getPaddedTithi() + " " + f.getSecondaryMonth()));
  }

  @Test
  public void aCityPageRestoredAfterARotationShowsItsDay() {
    AppPreferences.getInstance().saveInt(context, "CURR_CITY_SUNRISE_INDEX", 1);
    ActivityController<DailyActivity> c = launch();
    await(() -> find(c.get(), R.id.sunrise_city_pager) != null);
    // recreate() destroys and rebuilds the activity; the checks below read the new instance
    // through c.get().
    c.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    String[] dhaka = context.getResources().getStringArray(R.array.city_dhaka);
    Calendar[] sun = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, TimeZone.getTimeZone(dhaka[3]), day, Double.parseDouble(dhaka[1]), Double.parseDouble(dhaka[2]));
    int pages = 0;
    for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
      // Only restored day-page fragments at position 1, Dhaka's page, are checked, and at least
      // one must exist.
      if (f instanceof DailyActivity.DayPageFragment && f.requireArguments().getInt("position") == 1) {
        assertEquals("Dhaka\n\u2600\u2191 " + hm(sun[0], context) + "   \u2600\u2193 " + hm(sun[1], context), text(f.getView()));
        pages++;
      }
    }
    assertTrue(pages > 0);
  }

  @Test
  public void aDatePickedAfterARotationIsShown() {
    ActivityController<DailyActivity> c = launch();
    shadowOf(c.get()).clickMenuItem(R.id.action_pick);
    shadowOf(Looper.getMainLooper()).idle();
    c.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    // The picker dialog stays open across the recreate, so the latest dialog is the one confirmed;
    // localFlavor is set on the new activity, since the earlier one is gone.
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    DailyActivity daily = c.get();
    daily.localFlavor = false;
    dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 20);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Calendar picked = (Calendar) day.clone();
    picked.set(Calendar.DAY_OF_MONTH, 20);
    CalendarFormatter f = new CalendarFormatter(context, picked);
    await(() -> find(daily, R.id.eng_date) != null && text(find(daily, R.id.eng_date)).equals(f.getPaddedTithi() + " " + f.getSecondaryMonth()));
  }
}
