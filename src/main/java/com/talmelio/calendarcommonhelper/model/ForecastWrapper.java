package com.talmelio.calendarcommonhelper.model;

import java.util.List;

/**
 * The /forecast answer: the forecast itself and the texts of the conditions its items name by id.
 */
public class ForecastWrapper {
    private List<Condition> conditions;
    private ForecastData data;

    public List<Condition> getConditions() {
        return conditions;
    }

    public ForecastData getData() {
        return data;
    }
}
