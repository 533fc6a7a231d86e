package app.calendar.api;

/**
 * An item with an active flag, a title and its details, an HTML text.
 */
public interface TitledItem extends ItemType {

    boolean isActive();
    String getTitle();
    String getDetails();
}
