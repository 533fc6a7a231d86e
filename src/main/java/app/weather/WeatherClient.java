/*
 * Starts current-weather and forecast downloads and turns Volley's outcome into ResultCallback
 * calls. Each fetch reads the base address from the default shared preferences, builds the
 * matching request and adds it to the queue from RequestQueueProvider, which later invokes one of
 * two listeners. On success the parsed model goes straight to onSuccess. A failure is mapped to
 * code 6 if it is a network error with a message, and to 18 otherwise. Both fetches go through one
 * shared instance, which holds no fields.
 */
package app.weather;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talmelio.calendarcommonhelper.model.ForecastWrapper;
import com.talmelio.calendarcommonhelper.model.WeatherData;

import app.network.RequestQueueManager.RequestQueueProvider;
import app.weather.callback.ResultCallback;
import com.android.volley.NetworkError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class WeatherClient {

    /**
     * Created when the class loads and never reassigned, so getInstance never returns null.
     */
    private static WeatherClient instance = new WeatherClient();

    public static WeatherClient getInstance() {
        return instance;
    }

    // The API address is the preference pref_weather_url (tests and runs point it at 127.0.0.1), else the given one.
    private static String baseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_weather_url", "https://api.weather-service.example/");
    }

    /**
     * The callback is raw, so onSuccess receives the WeatherData as a plain Object, and the caller
     * must expect that type.
     */
    public void fetchWeather(Context context, float lat, float lon, String id, String lang, final ResultCallback callback) {
        WeatherRequest request = new WeatherRequest(baseUrl(context), lat, lon, id, lang, new Response.Listener<WeatherData>() {
            @Override
            public void onResponse(WeatherData data) {
                callback.onSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Code 6 only needs a network error that carries a message. Everything else, including a
                // null error, reaches code 18 with that error as given.
                if (error != null && error.getMessage() != null) {
                    Log.d("WHERR", error.getMessage());
                    if (error instanceof NetworkError) {
                        // For example, a NoConnectionError, which extends NetworkError, that has a
                        // message gives code 6. The caller then gets a new Exception with fixed
                        // text instead of the Volley error.
                        callback.onError(new Exception("Coluld not connect to the Internet."), 6);
                        return;
                    }
                }
                // The plain VolleyErrors that WeatherRequest builds for a non-200 status or a
                // parse failure are not network errors, so they arrive here with code 18.
                callback.onError(error, 18);

            }
        });

        // Returns at once. The outcome reaches the caller only through the callback.
        RequestQueueProvider.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Works like fetchWeather but builds a ForecastRequest, so onSuccess receives a
     * ForecastWrapper.
     */
    public void fetchForecast(Context context, float lat, float lon, String id, String lang, final ResultCallback callback) {
        ForecastRequest request = new ForecastRequest(baseUrl(context), lat, lon, id, lang, new Response.Listener<ForecastWrapper>() {
            @Override
            public void onResponse(ForecastWrapper data) {
                callback.onSuccess(data);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Same mapping as fetchWeather: network errors with a message give 6, all others give
                // 18.
                if (error != null && error.getMessage() != null) {
                    Log.d("WHERR", error.getMessage());
                    if (error instanceof NetworkError) {
                        callback.onError(new Exception("Coluld not connect to the Internet."), 6);
                        return;
                    }
                }
                callback.onError(error, 18);

            }
        });

        RequestQueueProvider.getInstance(context).addToRequestQueue(request);
    }
}
