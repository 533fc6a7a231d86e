package app.lanvomex.model;

/**
 * One computed entry. LanvomexBuilder adds duration as seconds to the panjika day start, and
 * ignores it when skipped is true.
 */
public class LanvomexFlags {
    private int index;
    private int duration;
    private boolean skipped;

    public int getIndex() {
        return index;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(boolean isSkipped) {
        skipped = isSkipped;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
