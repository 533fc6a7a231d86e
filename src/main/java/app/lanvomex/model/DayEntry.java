package app.lanvomex.model;

/**
 * A Hijri date: day 1 to 30, month index 0 to 11 (into hijri_months) and year.
 */
public class DayEntry {
    private int day;
    private int monthIndex;
    private int year;

    public DayEntry(int day, int monthIndex, int year) {
        this.day = day;
        this.monthIndex = monthIndex;
        this.year = year;
    }

    public int getDay() {
        return day;
    }

    public int getMonthIndex() {
        return monthIndex;
    }

    public int getYear() {
        return year;
    }

    /** Carries a month index of 12 or more into the year. */
    public void normalize() {
        year += monthIndex / 12;
        monthIndex %= 12;
    }
}
