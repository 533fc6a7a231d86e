package app.lanvomex.model;

/**
 * One karan span. LanvomexBuilder fills only end and ahoratro through Interval. start stays null
 * unless setStart is called.
 */
public class KaranPeriod implements Interval {

    private int index;
    private SimpleDateHourMin start;
    private SimpleDateHourMin end;

    /**
     * Set to true by LanvomexBuilder for skipped flags, whose end is then the next panjika day
     * start.
     */
    private boolean ahoratro;

    public KaranPeriod(int index) {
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
     * Leaves out ahoratro, unlike Tithi and Yoga.
     */
    @Override
    public String toString() {
        return "Karan{" +
                "index=" + index +
                ", startSimpleDateHourMin=" + start +
                ", endSimpleDateHourMin=" + end +
                '}';
    }
}
