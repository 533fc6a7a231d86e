/*
 * Mutable holder for a start date kept as year, month and day, plus start, end and step values in
 * milliseconds stored as longs. Each getter returns what its setter stored, and unset fields read
 * 0. Nothing here checks that start comes before end or that the step is positive.
 */
package app.calendar.lunar;

public class TimeFields {
    private int startYear;
    private long startMillis;
    private long endMillis;
    private long stepMillis;
    private int startDay;
    private int startMonth;

    public int getStartYear() {
        return startYear;
    }

    public long getStartMillis() { return startMillis; }
    public long getEndMillis() { return endMillis; }
    public long getStepMillis() { return stepMillis; }
    public int getStartDay() {
        return startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setStartMillis(long startMillis) { this.startMillis = startMillis; }
    public void setEndMillis(long endMillis) { this.endMillis = endMillis; }
    public void setStepMillis(long stepMillis) { this.stepMillis = stepMillis; }
    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }
}
