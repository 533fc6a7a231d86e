/*
 * Holds a minute-precise date as separate int fields: the constructor sets hour and minute, while
 * date, month, year and dayOfWeek stay 0 until their setters run. As LanvomexBuilder fills it,
 * month is 0-based, hour is 24-hour, and dayOfWeek uses Calendar's numbering with Sunday as 1.
 */
package app.lanvomex.model;

public class SimpleDateHourMin {

    private int hour;
    private int minute;
    private int dayOfWeek;
    private int date;
    private int month;
    private int year;

    public SimpleDateHourMin(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getDate() {
        return date;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * All six fields take part, so a value whose dayOfWeek was never set differs from one filled
     * by toSimpleDateHourMin for the same minute.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SimpleDateHourMin.class != o.getClass()) return false;

        SimpleDateHourMin that = (SimpleDateHourMin) o;

        if (hour != that.hour) return false;
        if (minute != that.minute) return false;
        if (date != that.date) return false;
        if (month != that.month) return false;
        if (year != that.year) return false;
        return dayOfWeek == that.dayOfWeek;
    }

    /**
     * Uses the same six fields as equals, so changing date, month, year or dayOfWeek through a
     * setter changes the hash.
     */
    @Override
    public int hashCode() {
        int result = hour;
        result = 31 * result + minute;
        result = 31 * result + date;
        result = 31 * result + month;
        result = 31 * result + year;
        result = 31 * result + dayOfWeek;
        return result;
    }

    @Override
    public String toString() {
        return "SimpleDateHourMin{" +
                "hour=" + hour +
                ", min=" + minute +
                ", dayOfWeek=" + dayOfWeek +
                ", date=" + date +
                ", month=" + month +
                ", year=" + year +
                '}';
    }
}
