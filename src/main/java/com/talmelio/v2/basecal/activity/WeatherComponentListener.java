/*
 * Cancel action of the location weather card: parses slots 1 and 2 of the owner's coordinate array
 * as latitude and longitude and opens the weather detail for them.
 */
package com.talmelio.v2.basecal.activity;

import com.talmelio.basecal.callback.ActionCallback;

class WeatherComponentListener implements ActionCallback {
    final WeatherCallback owner;

    WeatherComponentListener(WeatherCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        WeatherCallback weatherCallback = this.owner;
        weatherCallback.activity.openWeatherForLocation(Float.valueOf(weatherCallback.coordinates[1]), Float.valueOf(this.owner.coordinates[2]));
    }
}
