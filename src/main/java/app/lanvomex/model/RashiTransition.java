/*
 * Pairs a rashi index with the time of its change; LanvomexBuilder.buildTransition leaves time
 * null for a skipped flag.
 */
package app.lanvomex.model;

public class RashiTransition {

    private SimpleDateHourMin time;
    private int rashi;

    public SimpleDateHourMin getTime() {
        return time;
    }

    public int getRashi() {
        return rashi;
    }

    public void setTime(SimpleDateHourMin time) {
        this.time = time;
    }

    public void setRashi(int rashi) {
        this.rashi = rashi;
    }
}
