/*
 * Callback invoked with a DayFilter when a widget has loaded.
 */
package app.calendar2;

import com.talmelio.v3.basecal.widgets.DayFilter;

public interface WidgetCallback {
    void onWidgetLoaded(DayFilter filter);
}
