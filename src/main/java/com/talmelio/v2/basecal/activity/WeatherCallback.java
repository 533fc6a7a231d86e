/*
 * Receives the result of a current-location weather request from DailyActivity.fetchWeather. Error
 * type 6 shows a short no-internet toast. A non-null result becomes the location weather card,
 * whose cancel action reopens the detail for the same coordinates.
 */
package com.talmelio.v2.basecal.activity;

import android.widget.Toast;

import com.talmelio.basecal.R;
import com.talmelio.calendarcommonhelper.model.WeatherData;

import app.weather.callback.ResultCallback;

class WeatherCallback implements ResultCallback<WeatherData> {
    final DailyActivity activity;
    final String[] coordinates;

    WeatherCallback(DailyActivity activity, String[] coordinates) {
        this.activity = activity;
        this.coordinates = coordinates;
    }

    @Override
    public void onError(Exception e, int errorType) {
        if (errorType == 6) {
            Toast.makeText(this.activity, this.activity.getString(R.string.msg_no_internet_2), 0).show();
        }
    }

    @Override
    public void onSuccess(WeatherData response) {
        if (response != null) {
            this.activity.showLocationWeather(response, new WeatherComponentListener(this));
        }
    }
}
