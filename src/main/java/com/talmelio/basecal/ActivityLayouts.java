package com.talmelio.basecal;

/**
 * Activity layout ids, read from R.layout.
 */
public final class ActivityLayouts {
    public static final int activity_weather_detail = R.layout.activity_weather_detail;
}
