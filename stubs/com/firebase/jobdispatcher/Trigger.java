// Stand-in for Firebase JobDispatcher (no registry serves it): when a job may run, as a window in seconds.
package com.firebase.jobdispatcher;

public final class Trigger {
    static final Trigger NOW = new Trigger(0, 0);
    final int windowStart, windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
