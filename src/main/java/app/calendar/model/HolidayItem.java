/*
 * Immutable DayItem that holds a title, subtitle, holiday flag and note taken from the
 * constructor, and reports view type 1000 for every instance.
 */
package app.calendar.model;

import app.calendar.api.DayItem;

public class HolidayItem implements DayItem {

    final String title;
    final String subtitle;
    final boolean holiday;
    final String note;

    public HolidayItem(String title, String subtitle, boolean holiday, String note) {
        this.title = title;
        this.subtitle = subtitle;
        this.holiday = holiday;
        this.note = note;
    }

    @Override
    public boolean isHoliday() {
        return holiday;
    }

    @Override
    public int getViewType() {
        return 1000;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getNote() {
        return note;
    }

}
