/*
 * List item type for an event, with title, subtitle, description, an important flag and a
 * highlighted flag.
 */
package app.calendar.api;

public interface EventInfo extends ItemType {

    String getSubtitle();
    String getDescription();
    boolean isHighlighted();

    String getTitle();
    boolean isImportant();
}
