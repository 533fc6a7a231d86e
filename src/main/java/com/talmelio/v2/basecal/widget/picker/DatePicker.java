/*
 * Shows three NumberPicker columns (day, month, year). Every change to a column goes through
 * setDate, which rebuilds the date, clamps it, writes it back into the columns and fires
 * onDateChanged. The day column's upper bound is reset to the current month's length on every
 * call. getDate hands out a copy, so callers cannot change the stored date.
 */
package com.talmelio.v2.basecal.widget.picker;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.talmelio.widgets.TalmelioNumberPicker;

import java.util.Calendar;

/**
 * Day, month and year spinners. A date past the month's end takes the month's last day, and a
 * date outside the min and max dates takes the nearer one.
 */
public class DatePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {
    private final NumberPicker day;
    private final NumberPicker month;
    private final NumberPicker year;
    private final Calendar minDate;
    private final Calendar maxDate;
    private Calendar date;
    /**
     * Set by DatePickerDialog only when it has a title formatter; otherwise it stays null.
     */
    Runnable onDateChanged;

    DatePicker(Context context, String[] monthNames, Calendar minDate, Calendar maxDate) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        day = addPicker();
        month = addPicker();
        year = addPicker();
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(monthNames);
        year.setMinValue(minDate.get(Calendar.YEAR));
        year.setMaxValue(maxDate.get(Calendar.YEAR));
        day.setMinValue(1);
    }

    private NumberPicker addPicker() {
        NumberPicker picker = new TalmelioNumberPicker(getContext(), null);
        picker.setOnValueChangedListener(this);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setDate(int y, int m, int d) {
        // Cloning minDate takes its zone and time of day. Setting day 1 first keeps a long day
        // from rolling into the next month: 31 for month 1 of a leap year becomes 29.
        Calendar c = (Calendar) minDate.clone();
        c.set(y, m, 1);
        c.set(Calendar.DAY_OF_MONTH, Math.min(d, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Clamping to the bounds also clamps the time of day, since the bounds sit at 00:00:00 and
        // 23:59:59.
        date = c.before(minDate) ? (Calendar) minDate.clone() : c.after(maxDate) ? (Calendar) maxDate.clone() : c;
        // NumberPicker.setValue does not call onValueChange, so writing the date back does not
        // recurse into setDate.
        year.setValue(date.get(Calendar.YEAR));
        month.setValue(date.get(Calendar.MONTH));
        day.setMaxValue(date.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setValue(date.get(Calendar.DAY_OF_MONTH));
        if (onDateChanged != null) {
            onDateChanged.run();
        }
    }

    public Calendar getDate() {
        return (Calendar) date.clone();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        setDate(year.getValue(), month.getValue(), day.getValue());
    }
}
