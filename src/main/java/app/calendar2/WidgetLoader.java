/*
 * Loads widgets for several DayFilter values, reporting through a WidgetCallback.
 */
package app.calendar2;

import com.talmelio.v3.basecal.widgets.DayFilter;

import java.util.List;

public interface WidgetLoader {
    void loadWidgets(List<DayFilter> filters, WidgetCallback callback);
}
