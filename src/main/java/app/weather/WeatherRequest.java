/*
 * Builds a Volley GET request for the current-weather endpoint and turns a 200 response into
 * WeatherData with a ten-minute cache entry. It matches ForecastRequest except for the path
 * segment weather and the shorter lifetime. The constructor fixes the full URL,
 * parseNetworkResponse decodes the UTF-8 JSON body with Gson, and deliverResponse forwards the
 * model to the stored listener.
 */
package app.weather;

import com.talmelio.calendarcommonhelper.model.WeatherData;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.Cache;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Locale;

public class WeatherRequest extends Request<WeatherData> {


    private Response.Listener<WeatherData> listener;

    public WeatherRequest(String baseUrl, float latitude, float longitude, String locationId, String language, Response.Listener<WeatherData> listener, Response.ErrorListener errorListener) {
        // Coordinates are rounded to two decimals with a dot, so longitude -0.127 becomes -0.13.
        // The id and language are URL-encoded, so a space becomes +.
        super(0, baseUrl + "weather?lat=" + String.format(Locale.ENGLISH, "%.2f", latitude) + "&lon=" + String.format(Locale.ENGLISH, "%.2f", longitude) + "&id=" + encodeParam(locationId) + "&lang=" + encodeParam(language), errorListener);

        this.listener = listener;
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Response<WeatherData> parseNetworkResponse(NetworkResponse response) {

        // Any status other than exactly 200 falls to the generic error below, which WeatherClient
        // reports with code 18.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                WeatherData model = new Gson().fromJson(new String(response.data, "UTF-8"), WeatherData.class);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (cacheEntry == null) {
                    cacheEntry = new Cache.Entry();
                }
                // keep the raw body in the cache for ten minutes
                cacheEntry.etag = null;
                cacheEntry.data = response.data;
                long now = System.currentTimeMillis();
                // 10 * 60 * 1000 = 600,000 ms. With now = 5,000, both ttl and softTtl become
                // 605,000, so the server's cache headers do not set the lifetime.
                long tenMin = 10 * 60 * 1000;
                cacheEntry.ttl = now + tenMin;
                cacheEntry.softTtl = now + tenMin;
                cacheEntry.responseHeaders = response.headers;
                return Response.success(model, cacheEntry);
            } catch (Exception e) {
                // Charset and JSON failures share this message and lose their cause.
                return Response.error(new VolleyError("Error during parsing"));
            }
        }

        return Response.error(new VolleyError("Error"));
    }

    @Override
    protected void deliverResponse(WeatherData response) {
        listener.onResponse(response);
    }

}
