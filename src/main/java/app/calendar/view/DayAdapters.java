/*
 * Builds four wheel adapters of day numbers formatted by DigitFormatter, for months of 28, 29, 30
 * and 31 days, and hands out the one that fits a month. The instances are shared, so a selection
 * one caller marks stays on the adapter for the next.
 */
package app.calendar.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.settings.DigitFormatter;

public class DayAdapters {

    private WheelAdapter adapter28;
    private WheelAdapter adapter29;
    private WheelAdapter adapter30;
    private WheelAdapter adapter31;

    public DayAdapters(int colorTheme, Context context) {
        this.buildAdapters(colorTheme, context);
    }

    private void buildAdapters(int primaryColor, Context context) {
        List<String> dayItems = new ArrayList<>();

        // One growing list is copied when it reaches 28, 29, 30 and 31 items, so each adapter
        // holds days 1 up to its length.
        for (int i = 1; i < 32; ++i) {
            dayItems.add(DigitFormatter.format(i, context));
            if (i == 28) {
                adapter28 = new WheelAdapter(context, dayItems.toArray(new String[0]), primaryColor);
            }
            if (i == 29) {
                adapter29 = new WheelAdapter(context, dayItems.toArray(new String[0]), primaryColor);
            }
            if (i == 30) {
                adapter30 = new WheelAdapter(context, dayItems.toArray(new String[0]), primaryColor);
            }
            if (i == 31) {
                adapter31 = new WheelAdapter(context, dayItems.toArray(new String[0]), primaryColor);
            }
        }
    }

    public WheelAdapter getAdapterForDate(Calendar cal) {
        WheelAdapter adapter;
        int maxCurrentWDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        switch (maxCurrentWDays) {
            case 28: {
                adapter = adapter28;
                break;
            }
            case 29: {
                adapter = adapter29;
                break;
            }
            case 30: {
                adapter = adapter30;
                break;
            }
            // Any length other than 28, 29 or 30 lands here, which covers 31-day months.
            default: {
                adapter = adapter31;
            }
        }

        // Marks the date's day as selected by 0-based position; the 15th is position 14.
        adapter.onItemSelected(cal.get(Calendar.DAY_OF_MONTH) - 1);
        return adapter;
    }

    public WheelAdapter getAdapter28() {
        return adapter28;
    }

    public WheelAdapter getAdapter29() {
        return adapter29;
    }

    public WheelAdapter getAdapter30() {
        return adapter30;
    }

    public WheelAdapter getAdapter31() {
        return adapter31;
    }

}
