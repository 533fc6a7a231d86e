package com.talmelio.calendarcommonhelper.model;

import java.util.List;

/**
 * The forecast of one place: its items in time order.
 */
public class ForecastData {
    private String cityName;
    private List<ForecastItem> list;

    public String getCityName() {
        return cityName;
    }

    public List<ForecastItem> getList() {
        return list;
    }
}
