/*
 * Builds a Volley GET request for the forecast endpoint, turns a 200 response into a
 * ForecastWrapper by parsing its UTF-8 JSON body with Gson, and stores the raw body under a
 * fifteen-minute cache entry. The constructor fixes the whole URL from the base address, two
 * coordinates and the encoded id and language. Volley then calls parseNetworkResponse, and on
 * success deliverResponse passes the model to the stored listener. Any other status, or any parse
 * failure, becomes a VolleyError for the error listener.
 */
package app.weather;

import com.talmelio.calendarcommonhelper.model.ForecastWrapper;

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

public class ForecastRequest extends Request<ForecastWrapper> {


    private Response.Listener<ForecastWrapper> listener;

    public ForecastRequest(String baseUrl, float latitude, float longitude, String locationId, String language, Response.Listener<ForecastWrapper> listener, Response.ErrorListener errorListener) {
        // Method 0 is GET. Locale.ENGLISH keeps the decimal separator a dot, and the coordinates
        // are rounded to two places, so latitude 52.5167 becomes 52.52.
        super(0, baseUrl + "forecast?lat=" + String.format(Locale.ENGLISH, "%.2f", latitude) + "&lon=" + String.format(Locale.ENGLISH, "%.2f", longitude) + "&id=" + encodeParam(locationId) + "&lang=" + encodeParam(language), errorListener);

        this.listener = listener;
    }

    private static String encodeParam(String value) {
        try {
            // String.valueOf turns a null id or language into the text null before encoding. UTF-8
            // is a charset every Java runtime must support, so the catch only wraps the checked
            // exception.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Response<ForecastWrapper> parseNetworkResponse(NetworkResponse response) {

        // Only exactly 200 is parsed. Any other code that reaches here, such as 204, gets the
        // generic error at the end.
        if (response.statusCode == HttpURLConnection.HTTP_OK) {
            try {
                ForecastWrapper model = new Gson().fromJson(new String(response.data, "UTF-8"), ForecastWrapper.class);
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                // Starts an empty entry when HttpHeaderParser yields none, so the fields below can always be
                // set.
                if (cacheEntry == null) {
                    cacheEntry = new Cache.Entry();
                }
                // keep the raw body in the cache for fifteen minutes
                cacheEntry.etag = null;
                cacheEntry.data = response.data;
                long now = System.currentTimeMillis();
                long fifteenMin = 15 * 60 * 1000;
                // 15 * 60 * 1000 = 900,000 ms. An entry stored at now = 1,000,000 gets ttl and
                // softTtl of 1,900,000, whatever the server's cache headers said.
                cacheEntry.ttl = now + fifteenMin;
                cacheEntry.softTtl = now + fifteenMin;
                cacheEntry.responseHeaders = response.headers;
                return Response.success(model, cacheEntry);
            } catch (Exception e) {
                // Any exception, including a charset or JSON syntax failure, is reported with this
                // one message and without its cause.
                return Response.error(new VolleyError("Error during parsing"));
            }
        }

        return Response.error(new VolleyError("Error"));
    }

    @Override
    protected void deliverResponse(ForecastWrapper response) {
        // Passes the parsed model to the listener given to the constructor.
        listener.onResponse(response);
    }


}
