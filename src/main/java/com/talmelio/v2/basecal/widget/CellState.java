/*
 * Read-only view of one cell: its payload object plus selected and today flags.
 */
package com.talmelio.v2.basecal.widget;

public interface CellState {
    Object getPayload();

    boolean isSelected();

    boolean isToday();

}
