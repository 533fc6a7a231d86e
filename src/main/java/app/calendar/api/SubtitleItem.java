/*
 * Item type whose only extra data is a single subtitle string.
 */
package app.calendar.api;

public interface SubtitleItem extends ItemType {

    String getSubtitle();
}
