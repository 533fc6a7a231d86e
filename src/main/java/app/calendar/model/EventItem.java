/*
 * Immutable EventInfo value: the constructor stores all five arguments in final fields, and each
 * getter returns one of them unchanged, nulls included. getViewType returns the fixed code 3000
 * for every instance, unlike HolidayItem (1000) and ReminderItem (3001).
 */
package app.calendar.model;

import app.calendar.api.EventInfo;

public class EventItem implements EventInfo {

    final String eventTitle;
    final String eventSubtitle;
    final String eventDescription;
    /**
     * important and highlighted are adjacent boolean parameters, so passing them in swapped order
     * still compiles.
     */
    final boolean important;
    final boolean highlighted;

    public EventItem(String eventTitle, String eventSubtitle, String eventDescription, boolean important, boolean highlighted) {
        this.eventTitle = eventTitle;
        this.eventSubtitle = eventSubtitle;
        this.eventDescription = eventDescription;
        this.important = important;
        this.highlighted = highlighted;
    }

    @Override
    public String getSubtitle() {
        return eventSubtitle;
    }

    @Override
    public String getDescription() {
        return eventDescription;
    }

    @Override
    public boolean isHighlighted() {
        return this.highlighted;
    }

    @Override
    public String getTitle() {
        return eventTitle;
    }

    @Override
    public int getViewType() {
        return 3000;
    }

    @Override
    public boolean isImportant() {
        return important;
    }

}
