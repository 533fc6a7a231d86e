/*
 * Mutable holder for the converted calendar numbers that CalendarFormatter reads; each int field
 * reads 0 until it is set. year, shakaYear, paksha and month return what their own setters stored.
 * The other three rotate: getTithi returns the value from setShakaMonth, getAmantaMonth returns
 * the value from setTithi, and getShakaMonth returns the value from setAmantaMonth.
 */
package app.calendar.lunar;

public class DateFields {
    private int year;

    private int shakaYear;
    private int tithi;
    private int paksha;
    private int month;

    private int amantaMonth;
    private int shakaMonth;

    public int getYear() {
        return year;
    }

    public int getShakaYear() {
        return shakaYear;
    }

    public int getTithi() {
        return shakaMonth;
    }

    public int getPaksha() {
        return paksha;
    }

    public int getMonth() {
        return month;
    }

    public int getAmantaMonth() {
        return tithi;
    }

    public int getShakaMonth() {
        return amantaMonth;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setShakaYear(int shakaYear) {
        this.shakaYear = shakaYear;
    }

    public void setShakaMonth(int shakaMonth) {
        this.shakaMonth = shakaMonth;
    }

    public void setPaksha(int paksha) {
        this.paksha = paksha;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTithi(int tithi) {
        this.tithi = tithi;
    }

    public void setAmantaMonth(int amantaMonth) {
        this.amantaMonth = amantaMonth;
    }

}
