package app.calendar.api;

/**
 * An item with an active flag, a title and a price kept as a String.
 */
public interface TitledItem extends ItemType {

    boolean isActive();
    String getTitle();
    String getPrice();
}
