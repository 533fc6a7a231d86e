package app.lanvomex.model;

/**
 * Lets LanvomexBuilder.buildIntervals fill any of the four span types without knowing which one it
 * has.
 */
public interface Interval {
    void setAhoratro(boolean isAhoratro);

    void setEnd(SimpleDateHourMin end);
}
