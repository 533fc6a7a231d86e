/*
 * Contract for a list item that carries a date, a click listener and latitude and longitude
 * coordinates.
 */
package app.calendar.api;

import android.view.View;

import java.util.Calendar;

public interface ClickableDay extends ItemType {

    Calendar getDate();
    View.OnClickListener getClickListener();

    double getLatitude();

    double getLongitude();
}
