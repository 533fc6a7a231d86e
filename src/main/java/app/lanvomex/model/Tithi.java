/*
 * Holds one tithi span with an index, an ahoratro mark and optional start and end times. Unlike
 * Nakshatra, Yoga and KaranPeriod, it defines value equality over all four fields.
 */
package app.lanvomex.model;

public class Tithi implements Interval {

    private int index;
    /**
     * Set true by LanvomexBuilder for a skipped flag, whose end is then the next day's start.
     */
    private boolean ahoratro;
    /**
     * Stays null unless setStart is called.
     */
    private SimpleDateHourMin start;
    private SimpleDateHourMin end;

    public Tithi(int index) {
        this.index = index;
    }

    @Override
    public void setAhoratro(boolean isAhoratro) {
        ahoratro = isAhoratro;
    }

    @Override
    public void setEnd(SimpleDateHourMin end) {
        this.end = end;
    }

    public SimpleDateHourMin getEnd() {
        return end;
    }

    public int getIndex() {
        return index;
    }

    public SimpleDateHourMin getStart() {
        return start;
    }

    public boolean isAhoratro() {
        return ahoratro;
    }

    public void setStart(SimpleDateHourMin start) {
        this.start = start;
    }

    /**
     * start and end are dereferenced, so both must be non-null before equals or hashCode is
     * called; buildIntervals sets only end.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Tithi.class != o.getClass()) return false;

        Tithi tithi = (Tithi) o;

        if (index != tithi.index) return false;
        if (ahoratro != tithi.ahoratro) return false;
        if (!start.equals(tithi.start)) return false;
        return end.equals(tithi.end);
    }

    @Override
    public int hashCode() {
        int result = index;
        result = 31 * result + (ahoratro ? 1 : 0);
        result = 31 * result + start.hashCode();
        result = 31 * result + end.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "Tithi{" +
                "index=" + index +
                ", ahoratro=" + ahoratro +
                ", startSimpleDateHourMin=" + start +
                ", endSimpleDateHourMin=" + end +
                '}';
    }
}
