/*
 * List item type for a reminder, with name, note, title, active flag and an int moon image value.
 */
package app.calendar.api;

public interface ReminderInfo extends ItemType {

    String getName();
    String getNote();

    String getTitle();
    boolean isActive();
    int getMoonImage();
}
