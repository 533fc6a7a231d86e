package app.weather;

import com.talmelio.calendarcommonhelper.model.WeatherData;

import d.a.a.k;
import d.a.a.m;
import d.a.a.o;
import d.a.a.t;
import d.a.a.v.g_2;
import d.b.d.e_2;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;

public class WeatherRequest extends m<WeatherData> {


    private o.b_2<WeatherData> listener;

    public WeatherRequest(float latitude, float longitude, String locationId, String language, o.b_2<WeatherData> listener, o.a errorListener) {
        // Locale.ENGLISH keeps '.' as the decimal separator, rounded to two places, e.g. -0.125
        // becomes "-0.13". A null id or language is sent as "null".
        super(0, "https://api.weather-service.example/weather?lat=" + String.format(Locale.ENGLISH, "%.2f", latitude) + "&lon=" + String.format(Locale.ENGLISH, "%.2f", longitude) + "&id=" + encodeParam(locationId) + "&lang=" + encodeParam(language), errorListener);

        this.listener = listener;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected o<WeatherData> U(k response) {

        // Any value other than HTTP_OK gives the "Error" result and skips parsing and caching.
        if (response.a == HttpURLConnection.HTTP_OK) {
            try {
                WeatherData model = new e_2().k(new String(response.b, "UTF-8"), WeatherData.class);
                d.a.a.b_2.a cacheEntry = g_2.c(response);
                // Falls back to a new entry so the fields below can always be assigned.
                if (cacheEntry == null) {
                    cacheEntry = new d.a.a.b_2.a();
                }
                // keep the raw body in the cache for ten minutes
                cacheEntry.b = null;
                cacheEntry.a = response.b;
                long now = System.currentTimeMillis();
                // 10 × 60 × 1000 = 600,000 ms, compared with 900,000 ms for forecasts.
                long tenMin = 10 * 60 * 1000;
                cacheEntry.e = now + tenMin;
                cacheEntry.f = now + tenMin;
                cacheEntry.g = response.c;
                return o.c(model, cacheEntry);
            } catch (Exception e) {
                return o.a(new t("Error during parsing"));
            }
        }

        return o.a(new t("Error"));
    }

    @Override
    protected void l(WeatherData response) {
        listener.a(response);
    }

}
