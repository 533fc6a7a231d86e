/*
 * Drives the weather detail screen against a local HTTP stub. open() stores a returning user's
 * choices and the stub's base URL in preferences, launches the activity with a latitude and
 * longitude, then pumps the main looper until the progress view hides. One test checks the
 * forecast list for two places against the answer rebuilt from the stub; the other stops the stub
 * first and expects the offline message and the retry button.
 */
package com.talmelio.basecal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppPreferences;
import app.settings.DigitFormatter;
import com.talmelio.basecal.ui.calendar.ForecastAdapter;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import servers.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailActivityTest {
  private WeatherDetailActivity open(int port, float lat, float lon) throws Exception {
    AppPreferences.getInstance().saveTermsAgree(RuntimeEnvironment.getApplication(), true); // a returning user
    AppPreferences.getInstance().savePanjika(RuntimeEnvironment.getApplication(), "1");
    AppPreferences.getInstance().savePanjikaWarn(RuntimeEnvironment.getApplication(), false);
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("pref_weather_url", "http://127.0.0.1:" + port + "/").commit();
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherDetailActivity.class)
        .putExtra("com.talmelio.basecal.WEATER_LAT", lat).putExtra("com.talmelio.basecal.WEATER_LON", lon);
    WeatherDetailActivity activity = Robolectric.buildActivity(WeatherDetailActivity.class, intent).setup().get();
    // Waits for at most 500 rounds of 20 ms, about ten seconds, while the progress view is
    // visible. Each round idles the main looper so posted results get applied, and the activity is
    // returned even if it is still loading.
    for (int i = 0; i < 500 && activity.findViewById(ViewIds.progress).getVisibility() == View.VISIBLE; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return activity;
  }

  @Test
  @SuppressWarnings("unchecked")
  public void listsTheForecastOfTheAskedPlace() throws Exception {
    AppPreferences.getInstance().saveInt(RuntimeEnvironment.getApplication(), "DnRqkxLK", 6);
    int port = WeatherServer.start(0);
    float[][] places = {{23.8f, 90.4f}, {28.6f, 77.2f}};
    String[] cities = {"Dhaka", "New Delhi"};
    for (int p = 0; p < 2; p++) {
      WeatherDetailActivity activity = open(port, places[p][0], places[p][1]);
      RecyclerView list = activity.findViewById(ViewIds.forecast_recycler_view);
      ForecastAdapter adapter = (ForecastAdapter) list.getAdapter();
      // 41 rows: position 0 is bound below with view type 12 and compared with the first forecast
      // item, and position 40, the last, is bound with view type 6 as the credit row.
      assertEquals(41, adapter.getItemCount());
      ForecastAdapter.ForecastViewHolder row = adapter.onCreateViewHolder(list, 12);
      adapter.onBindViewHolder(row, 0);
      String shown = ((TextView) row.item.findViewById(ViewIds.temp_val)).getText().toString();
      // Rounds the current time in seconds up to the next multiple of 10800, three hours: for
      // 25000 s, 25000 / 10800 = 2, so first = 3 × 10800 = 32400.
      long first = (System.currentTimeMillis() / 1000 / 10800 + 1) * 10800;
      Map<String, Object> answer = WeatherServer.forecast(places[p][0], places[p][1], activity.getString(StringResources.weather_web), "en", first - 1);
      List<Map<String, Object>> items = (List<Map<String, Object>>) ((Map<String, Object>) answer.get("data")).get("list");
      String expected = DigitFormatter.formatFloat(((Number) items.get(0).get("temp")).floatValue(), "%.1f", activity);
      assertEquals(expected + "\u00b0 C", shown); // the unit once
      ForecastAdapter.ForecastViewHolder credit = adapter.onCreateViewHolder(list, 6);
      adapter.onBindViewHolder(credit, 40);
      assertEquals(true, ((TextView) credit.item.findViewById(ViewIds.credit)).getText().toString().endsWith("(" + cities[p] + ")"));
    }
    servers.Http.stop(port);
  }

  @Test
  public void serverDownShowsNoInternetAndRetry() throws Exception {
    // Starting the stub and stopping it at once leaves a port with nothing listening, so the
    // screen's request fails.
    int port = WeatherServer.start(0);
    servers.Http.stop(port);
    WeatherDetailActivity activity = open(port, 22.6f, 88.4f);
    assertEquals(activity.getString(StringResources.msg_no_internet_2), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, activity.findViewById(ViewIds.retry_button).getVisibility());
  }
}
