package app.weather;

import com.talmelio.calendarcommonhelper.model.ForecastWrapper;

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

public class ForecastRequest extends m<ForecastWrapper> {


    private o.b_2<ForecastWrapper> listener;

    public ForecastRequest(float latitude, float longitude, String locationId, String language, o.b_2<ForecastWrapper> listener, o.a errorListener) {
        // Locale.ENGLISH keeps '.' as the decimal separator on every device, with two decimals,
        // e.g. 23.456 becomes "23.46". The id and language values are URL-encoded.
        super(0, "https://api.weather-service.example/forecast?lat=" + String.format(Locale.ENGLISH, "%.2f", latitude) + "&lon=" + String.format(Locale.ENGLISH, "%.2f", longitude) + "&id=" + encodeParam(locationId) + "&lang=" + encodeParam(language), errorListener);

        this.listener = listener;
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null argument into the text "null", so a null id is sent as
            // that literal.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not expected to be thrown.
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected o<ForecastWrapper> U(k response) {

        // Any value other than HTTP_OK here gives the plain "Error" result without parsing.
        if (response.a == HttpURLConnection.HTTP_OK) {
            try {
                ForecastWrapper model = new e_2().k(new String(response.b, "UTF-8"), ForecastWrapper.class);
                d.a.a.b_2.a cacheEntry = g_2.c(response);
                // Starts an empty entry when g_2.c yields none, so the fields below can always be
                // set.
                if (cacheEntry == null) {
                    cacheEntry = new d.a.a.b_2.a();
                }
                // keep the raw body in the cache for fifteen minutes
                cacheEntry.b = null;
                cacheEntry.a = response.b;
                long now = System.currentTimeMillis();
                // 15 × 60 × 1000 = 900,000 ms after parsing.
                long fifteenMin = 15 * 60 * 1000;
                cacheEntry.e = now + fifteenMin;
                cacheEntry.f = now + fifteenMin;
                cacheEntry.g = response.c;
                return o.c(model, cacheEntry);
            } catch (Exception e) {
                return o.a(new t("Error during parsing"));
            }
        }

        return o.a(new t("Error"));
    }

    @Override
    protected void l(ForecastWrapper response) {
        listener.a(response);
    }


}
