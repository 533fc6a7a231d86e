package com.talmelio.calendarcommonhelper.model;

/**
 * The current weather of one place, parsed by Gson from the /weather answer. icon names the drawable
 * "w" + icon; humidity is in percent, temp in degrees Celsius.
 */
public class WeatherData {
    private String cityName;
    private String cityNmLocal;
    private float temp;
    private float humidity;
    private String icon;
    private String descriptionLocal;

    public String getCityName() {
        return cityName;
    }

    public String getCityNmLocal() {
        return cityNmLocal;
    }

    public float getTemp() {
        return temp;
    }

    public float getHumidity() {
        return humidity;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescriptionLocal() {
        return descriptionLocal;
    }
}
