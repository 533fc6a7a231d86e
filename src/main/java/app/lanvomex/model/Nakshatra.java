package app.lanvomex.model;

/**
 * One nakshatra span. LanvomexBuilder fills only end and ahoratro. There is no equals override, so
 * two instances are equal only if they are the same object.
 */
public class Nakshatra implements Interval {

    private int index;
    private SimpleDateHourMin start;
    private SimpleDateHourMin end;

    /**
     * Set to true for skipped flags, whose end is the next panjika day start.
     */
    private boolean ahoratro;

    public Nakshatra(int index) {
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

    @Override
    public String toString() {
        return "Nakshatra{" +
                "index=" + index +
                ", startSimpleDateHourMin=" + start +
                ", endSimpleDateHourMin=" + end +
                '}';
    }
}
