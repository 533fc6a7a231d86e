/*
 * List item type that describes a day by its name, subtitle, note and holiday flag.
 */
package app.calendar.api;

public interface DayItem extends ItemType {

    boolean isHoliday();
    String getName();
    String getSubtitle();
    String getNote();
}
