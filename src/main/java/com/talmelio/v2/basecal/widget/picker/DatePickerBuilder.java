/*
 * Holds the date, bounds, month names, listener and title settings until create(). create() builds
 * a DatePicker on the bounds, sets its start date and wraps it in a DatePickerDialog. The setters
 * return the builder and may come in any order, but setContext must come before create(). A date
 * or bound left unset stays at the instant the builder was constructed.
 */
package com.talmelio.v2.basecal.widget.picker;

import android.app.Dialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Collects the picker's settings; create() builds the dialog. Months are 0-based, as in Calendar.
 */
public class DatePickerBuilder {
    private Context context;
    private DatePickerDialog.OnDateSetListener listener;
    private DatePickerDialog.DateTitleFormatter titleFormatter;
    private boolean titleEnabled;
    private String[] monthNames;
    private final Calendar date = Calendar.getInstance();
    private final Calendar minDate = Calendar.getInstance();
    private final Calendar maxDate = Calendar.getInstance();

    public DatePickerBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DatePickerBuilder setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }

    public DatePickerBuilder setTitleFormatter(DatePickerDialog.DateTitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        return this;
    }

    public DatePickerBuilder setTitleEnabled(boolean titleEnabled) {
        this.titleEnabled = titleEnabled;
        return this;
    }

    public DatePickerBuilder setMonthNames(String[] monthNames) {
        this.monthNames = monthNames;
        return this;
    }

    public DatePickerBuilder setDate(int year, int month, int day) {
        date.set(year, month, day);
        return this;
    }

    public DatePickerBuilder setMinDate(int year, int month, int day) {
        // The min bound sits at 00:00:00 and the max at 23:59:59, so any time on either end day
        // stays inside. Milliseconds keep their value from construction.
        minDate.set(year, month, day, 0, 0, 0);
        return this;
    }

    public DatePickerBuilder setMaxDate(int year, int month, int day) {
        maxDate.set(year, month, day, 23, 59, 59);
        return this;
    }

    public Dialog create() {
        DatePicker picker = new DatePicker(context, monthNames, minDate, maxDate);
        picker.setDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // With titles off, the formatter is dropped, so the dialog sets no title and leaves
        // onDateChanged null.
        return new DatePickerDialog(context, picker, listener, titleEnabled ? titleFormatter : null);
    }
}
