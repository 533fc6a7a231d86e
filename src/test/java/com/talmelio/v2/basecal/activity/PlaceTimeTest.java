/*
 * Checks the world clock screen, which lists the zones defined as JSON strings in the `zones`
 * array resource. Each row should show that zone's current 24-hour time, its `nm` and its `ct`
 * values. A time-tick broadcast should refresh the rows, and a starred zone should move to the top
 * and stay there after restarts. The helper `open` waits for the list to load off the main thread,
 * and `row` scrolls a position into view before fetching its holder. `agreed` and `open` are
 * static and package-visible, and SettingsTest reuses them.
 */
package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talmelio.basecal.R;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaceTimeTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * One JSON object per zone, with the keys `gmt`, `nm` and `ct` that the tests compare against.
   */
  private final String[] zones = context.getResources().getStringArray(R.array.zones);

  /** A returning user: terms agreed, a panjika chosen, no panjika warning. */
  static void agreed() {
    Context context = RuntimeEnvironment.getApplication();
    // The choices go through the shared singleton into app preferences, so every activity started
    // afterwards reads them.
    AppPreferences prefs = AppPreferences.getInstance();
    prefs.saveTermsAgree(context, true);
    prefs.savePanjika(context, "1");
    prefs.savePanjikaWarn(context, false);
  }

  @Before
  public void setUp() {
    agreed();
  }

  /** Starts the world clock and waits for its zones, parsed off the main thread. */
  static RecyclerView open(ActivityController<PlaceTimeActivity> c) throws InterruptedException {
    c.setup();
    // Polls up to 500 times with a 10 ms sleep each, about 5 s in all, while the progress view is
    // VISIBLE (0). The sleep gives the parsing thread real time, and `idle()` then runs whatever
    // result it posted to the main looper.
    for (int i = 0; i < 500 && c.get().findViewById(R.id.progress).getVisibility() == 0; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return c.get().findViewById(R.id.zone_list);
  }

  private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
    // A holder exists only for a row that is laid out, so the position is scrolled into view and
    // the looper idled first. Otherwise `findViewHolderForAdapterPosition` can return null.
    list.scrollToPosition(i);
    shadowOf(Looper.getMainLooper()).idle();
    return list.findViewHolderForAdapterPosition(i);
  }

  private static String text(RecyclerView.ViewHolder h, int id) {
    return ((TextView) h.itemView.findViewById(id)).getText().toString();
  }

  /**
   * Formats HH:mm in the zone named by `gmt`, using the app's digit formatter, so the expected
   * text uses the same digits as the row.
   */
  private String clock(String gmt, long at) {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone(gmt));
    c.setTimeInMillis(at);
    return DigitFormatter.formatNumber(c.get(Calendar.HOUR_OF_DAY), "%02d", context) + ":"
        + DigitFormatter.formatNumber(c.get(Calendar.MINUTE), "%02d", context);
  }

  @Test
  public void eachZoneShowsItsCurrentTimeAndATickRefreshesTheRows() throws Exception {
    ActivityController<PlaceTimeActivity> c = Robolectric.buildActivity(PlaceTimeActivity.class);
    RecyclerView list = open(c);
    assertEquals(zones.length, list.getAdapter().getItemCount());
    for (int i = 0; i < zones.length; i++) {
      // The time is taken before the row is bound and compared again after. If the minute rolls
      // over in between, for example 10:59 before and 11:00 shown, either reading passes.
      long before = System.currentTimeMillis();
      RecyclerView.ViewHolder h = row(list, i);
      JsonObject z = JsonParser.parseString(zones[i]).getAsJsonObject();
      String shown = text(h, R.id.local_lang_24_clock);
      assertTrue(shown, shown.equals(clock(z.get("gmt").getAsString(), before))
          || shown.equals(clock(z.get("gmt").getAsString(), System.currentTimeMillis())));
      assertEquals(z.get("nm").getAsString(), text(h, R.id.city_name));
      assertEquals(z.get("ct").getAsString(), text(h, R.id.name));
    }
    RecyclerView.ViewHolder h = row(list, zones.length - 1);
    TextView clockView = h.itemView.findViewById(R.id.eng_12_clock);
    // The 12-hour clock is blanked first, so a non-empty value afterwards can only come from the
    // refresh that the tick triggers.
    clockView.setText("");
    context.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(text(list.findViewHolderForAdapterPosition(zones.length - 1), R.id.eng_12_clock)
        .matches("(0[1-9]|1[0-2]):[0-5]\\d(AM|PM)"));
    c.get().onBackPressed(); // no ad is served, so back closes the screen at once
    // Gives the close time to run before `isFinishing` is checked.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertTrue(c.get().isFinishing());
  }

  @Test
  public void aStarredZoneMovesToTheTopAndStaysThereOnTheNextStart() throws Exception {
    ActivityController<PlaceTimeActivity> first = Robolectric.buildActivity(PlaceTimeActivity.class);
    RecyclerView list = open(first);
    int last = zones.length - 1;
    String city = JsonParser.parseString(zones[last]).getAsJsonObject().get("nm").getAsString();
    // Stars the last zone in list order.
    row(list, last).itemView.findViewById(R.id.fav).performClick();
    // The first screen is fully torn down, so the star can only come back from stored state.
    first.pause().stop().destroy();
    String firstCity = JsonParser.parseString(zones[0]).getAsJsonObject().get("nm").getAsString();
    RecyclerView again = null;
    // Two fresh starts in a row: the starred zone is first on each, and the former first zone has
    // moved down to position 1.
    for (int start = 0; start < 2; start++) {
      again = open(Robolectric.buildActivity(PlaceTimeActivity.class));
      assertEquals(city, text(row(again, 0), R.id.city_name));
      assertEquals(firstCity, text(row(again, 1), R.id.city_name));
    }
    row(again, 0).itemView.findViewById(R.id.fav).performClick(); // unstarred: back in list order
    // A fresh start after unstarring puts the original first zone back at the top.
    assertEquals(firstCity, text(row(open(Robolectric.buildActivity(PlaceTimeActivity.class)), 0), R.id.city_name));
  }
}
