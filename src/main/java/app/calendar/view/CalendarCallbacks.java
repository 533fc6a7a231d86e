/*
 * Three calls a calendar view answers: pick an index, reload its data, and report whether it shows
 * content.
 */
package app.calendar.view;

public interface CalendarCallbacks
{
    void onMonthSelected(int monthIndex);
    void refreshData();
    boolean hasDisplayedContent();
}
