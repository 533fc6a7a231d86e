/*
 * Callback that receives the Calendar value chosen as a date.
 */
package app.calendar2;

import java.util.Calendar;

public interface CalendarDateListener {
    void onDateSelected(Calendar selection);
}
