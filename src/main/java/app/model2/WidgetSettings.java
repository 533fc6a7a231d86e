/*
 * Mutable holder of a widget's day, month, year, colour index, event strings, theme, week start
 * and flags, read and written through plain getters and setters. Several fields are bytes that
 * some getters widen to int.
 */
package app.model2;

public class WidgetSettings {
    private byte day;
	private byte month;
	private int year;
    private int colorIndex;
    private String[] events;
    private byte theme;
    private byte weekStart;
    private byte flags;

    public byte getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getYear() {
        return year;
    }

    public byte getWeekStart() {
        return weekStart;
    }

    public String[] getEvents() {
        return events;
    }

    public byte getTheme() {
        return theme;
    }

    /**
     * flags is a signed byte widened to int, so a stored (byte) 0x80 comes back as -128; getMonth
     * widens month the same way.
     */
    public int getFlags() {
        return flags;
    }

    public void setTitle(String title) {
    }

    public void setDay(byte day) {
        this.day = day;
    }

    public void setMonth(byte month) {
        this.month = month;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeekStart(byte weekStart) {
        this.weekStart = weekStart;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array show through getEvents.
     */
    public void setEvents(String[] events) {
        this.events = events;
    }

    public void setTheme(byte theme) {
        this.theme = theme;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }
}
