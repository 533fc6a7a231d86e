/*
 * Base contract for these item types: each api interface extends it to report one int view-type
 * code.
 */
package app.calendar.api;

public interface ItemType {

    int getViewType();
}
