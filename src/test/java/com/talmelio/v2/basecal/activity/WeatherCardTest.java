package com.talmelio.v2.basecal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppPreferences;
import com.sun.net.httpserver.HttpServer;
import com.talmelio.basecal.R;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import servers.WeatherServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp-xhdpi")
public class WeatherCardTest {
  private final Context context = RuntimeEnvironment.getApplication();

  /** Today's day view at Kolkata, the weather API at port; waits until the location's card shows or 3 s pass. */
  private View open(int port) throws Exception {
    // The same preferences that ToolsTest's @Before saves, so the day screen opens without
    // prompts.
    AppPreferences.getInstance().saveTermsAgree(context, true);
    AppPreferences.getInstance().savePanjika(context, "1");
    AppPreferences.getInstance().savePanjikaWarn(context, false);
    // commit writes synchronously, so the URL is stored before the activity reads it.
    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_weather_url", "http://127.0.0.1:" + port + "/").commit();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    Location here = new Location(LocationManager.GPS_PROVIDER);
    here.setLatitude(22.57);
    here.setLongitude(88.36);
    here.setTime(System.currentTimeMillis());
    // The shadow location manager reports this fix to code that asks for or listens for a
    // location.
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    Calendar day = Calendar.getInstance(); // today as HijriCalendar.isToday reads it, in this machine's zone, whatever the hour
    // The date comes from the default-zone calendar, the zone in which the card's today check
    // reads it.
    Intent intent = new Intent(context, DailyActivity.class).putExtra("EXTRA_ENG_DATE", day.get(Calendar.DAY_OF_MONTH))
        .putExtra("EXTRA_ENG_MONTH", day.get(Calendar.MONTH)).putExtra("EXTRA_ENG_YEAR", day.get(Calendar.YEAR));
    DailyActivity daily = Robolectric.buildActivity(DailyActivity.class, intent).setup().get();
    RecyclerView list = daily.findViewById(R.id.daily_items);
    // Up to 150 rounds with a 20 ms real sleep each: the sleep gives work off the main looper time
    // to finish, and idle then runs the callbacks it posted.
    for (int i = 0; i < 150; i++, Thread.sleep(20)) {
      shadowOf(Looper.getMainLooper()).idle();
      // The list is measured and laid out by hand on a tall 1080 by 12000 area, so RecyclerView
      // binds enough items for the card to exist.
      list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
      list.layout(0, 0, 1080, 12000);
      for (int c = 0; c < list.getChildCount(); c++) {
        TextView city = list.getChildAt(c).findViewById(R.id.city_name); // the location's card (the city card shows a spinner)
        if (city != null && city.length() > 0) return list.getChildAt(c);
      }
    }
    // Null means no location card appeared within the polling budget; the unlicensed test expects
    // this.
    return null;
  }

  @Test
  public void licensedTheCardShowsTheStandInsWeatherAtTheLocation() throws Exception {
    // Writes 6 under this preference key before opening; the unlicensed test does not write it.
    AppPreferences.getInstance().saveInt(context, "DnRqkxLK", 6);
    // Port 0 lets the server take a free port, which start returns for the URL preference.
    int port = WeatherServer.start(0);
    View card = open(port);
    // The server is stopped as soon as the card has been found; later assertions read only the
    // captured views.
    servers.Http.stop(port);
    // Expected values come from the same coordinates, the weather_web string, "en" and the current
    // epoch seconds that the card's request is built from.
    Map<String, Object> now = WeatherServer.current(22.57, 88.36, context.getString(R.string.weather_web), "en", System.currentTimeMillis() / 1000);
    assertEquals(now.get("cityNmLocal"), ((TextView) card.findViewById(R.id.city_name)).getText().toString());
    assertEquals(now.get("descriptionLocal"), ((TextView) card.findViewById(R.id.w_desc)).getText().toString());
  }

  @Test
  public void unlicensedNoWeatherRequestIsSent() throws Exception {
    // A one-element array, so the handler lambda can count requests.
    int[] hits = {0};
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", e -> {
      hits[0]++;
      // Status 500 with a length of -1 sends no body.
      e.sendResponseHeaders(500, -1);
      e.close();
    });
    server.start();
    assertEquals(null, open(server.getAddress().getPort()));
    server.stop(0);
    // No request reached the server while the screen was polled.
    assertEquals(0, hits[0]);
  }
}
