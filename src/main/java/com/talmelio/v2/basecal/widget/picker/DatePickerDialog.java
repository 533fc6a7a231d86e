/*
 * Wraps a DatePicker in an AlertDialog. OK passes the picked year, 0-based month and day to the
 * listener, and Cancel only dismisses. With a title formatter, the picker's onDateChanged rewrites
 * the title on each date change.
 */
package com.talmelio.v2.basecal.widget.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;

/**
 * A DatePicker in an alert dialog; OK hands the picked date to the listener, and the title, when
 * a formatter is given, follows the date.
 */
public class DatePickerDialog extends AlertDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    public interface DateTitleFormatter {
        String format(Calendar calendar);
    }

    DatePickerDialog(Context context, final DatePicker picker, final OnDateSetListener listener, final DateTitleFormatter titleFormatter) {
        super(context);
        setView(picker);
        if (titleFormatter != null) {
            picker.onDateChanged = () -> setTitle(titleFormatter.format(picker.getDate()));
            // Runs once now, because the builder set the start date before this hook existed.
            picker.onDateChanged.run();
        }
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (DialogInterface dialog, int which) -> {
            Calendar c = picker.getDate();
            if (listener != null) {
                listener.onDateSet(picker, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            }
        });
        // The Cancel button has no handler, so it only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}
