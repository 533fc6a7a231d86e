package com.talmelio.v2.basecal.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import app.bangla.solar.day.DayBoundaries;
import app.settings.DigitFormatter;

/**
 * Sunrise and sunset of one day at one place: place {label, lat, lon[, zone id]}. By location the
 * times are in the device zone, by city in the city's zone.
 */
public class LocalTimeWheel extends TextView {

    public LocalTimeWheel(Context context, String[] place, int year, int dayOfYear, boolean byLocation) {
        super(context);
        setGravity(Gravity.CENTER);
        TimeZone zone = byLocation || place.length < 4 ? TimeZone.getDefault() : TimeZone.getTimeZone(place[3]);
        Calendar day = Calendar.getInstance(zone);
        day.clear();
        day.set(Calendar.YEAR, year);
        day.set(Calendar.DAY_OF_YEAR, dayOfYear);
        Calendar[] times = DayBoundaries.getSunriseSunset(DayBoundaries.CalculationType.PANJIKA, zone, day,
                Double.parseDouble(place[1]), Double.parseDouble(place[2]));
        setText(place[0] + "\n\u2600\u2191 " + time(times[0]) + "   \u2600\u2193 " + time(times[1]));
    }

    private String time(Calendar c) {
        int m = c.get(Calendar.MINUTE);
        return DigitFormatter.toLocalDigits(c.get(Calendar.HOUR_OF_DAY), getContext()) + ":"
                + (m < 10 ? DigitFormatter.toLocalDigits(0, getContext()) : "") + DigitFormatter.toLocalDigits(m, getContext());
    }
}
