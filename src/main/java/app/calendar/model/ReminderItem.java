/*
 * ReminderInfo value built once from five constructor arguments; it reports view type 3001 for
 * every instance.
 */
package app.calendar.model;

import app.calendar.api.ReminderInfo;

/**
 * Immutable reminder entry. The moon image is stored as given, with no range check.
 */
public class ReminderItem implements ReminderInfo {

    /**
     * getName returns reminderName, getTitle returns reminderDetail, and getNote returns
     * reminderNote, so callers see the second constructor argument as the title.
     */
    final String reminderName;
    final String reminderDetail;
    final String reminderNote;
    final int moonImage;
    final boolean reminderActive;

    /**
     * The three leading strings share one type, so swapping name, detail and note still compiles
     * while changing what getName, getTitle and getNote return.
     */
    public ReminderItem(String reminderName, String reminderDetail, String reminderNote, int moonImage, boolean reminderActive) {
        this.reminderName = reminderName;
        this.reminderDetail = reminderDetail;
        this.reminderNote = reminderNote;
        this.moonImage = moonImage;
        this.reminderActive = reminderActive;
    }

    @Override
    public String getName() {
        return reminderName;
    }

    @Override
    public String getNote() {
        return reminderNote;
    }

    @Override
    public String getTitle() {
        return reminderDetail;
    }

    @Override
    public boolean isActive() {
        return reminderActive;
    }

    @Override
    public int getViewType() {
        return 3001;
    }

    @Override
    public int getMoonImage() {
        return moonImage;
    }
}
