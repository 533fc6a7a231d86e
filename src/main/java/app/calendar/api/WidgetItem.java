/*
 * Item type that carries a CellState, returned by getWidget.
 */
package app.calendar.api;

import com.talmelio.v2.basecal.widget.CellState;

public interface WidgetItem extends ItemType {
    CellState getWidget();
}
