/*
 * Three public int counters, with no behavior or checks of their own.
 */
package app.lanvomex.model;

public class DayCounts {
    public int total;
    public int count;
    public int limit;
}
