/*
 * Plain mutable holder for a lunar year, month and day; each getter returns exactly what its
 * setter stored, unset fields read 0, and no range is checked.
 */
package app.calendar.lunar;

public class MonthFields {
    private int lunarYear;

    private int lunarMonth;
    private int lunarDay;

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public void setLunarYear(int lunarYear) {
        this.lunarYear = lunarYear;
    }

    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarDay(int lunarDay) {
        this.lunarDay = lunarDay;
    }
}
