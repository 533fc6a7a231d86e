/*
 * Holds one yoga span's index, ahoratro mark and optional start and end times.
 */
package app.lanvomex.model;

/**
 * One yoga span. It has no equals override, so equality is identity. LanvomexBuilder fills only
 * end and ahoratro.
 */
public class Yoga implements Interval {

    private int index;
    /**
     * True marks a skipped flag, whose end is then the next day's start.
     */
    private boolean ahoratro;
    /**
     * Stays null unless setStart is called.
     */
    private SimpleDateHourMin start;
    private SimpleDateHourMin end;

    public Yoga(int index) {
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
     * Unlike the toString of Nakshatra and KaranPeriod, this one prints ahoratro.
     */
    @Override
    public String toString() {
        return "Yoga{" +
                "index=" + index +
                ", ahoratro=" + ahoratro +
                ", startSimpleDateHourMin=" + start +
                ", endSimpleDateHourMin=" + end +
                '}';
    }
}
