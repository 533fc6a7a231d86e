package com.talmelio.v2.help.database.model;

/** A sankranti: its index and its time in seconds after the panjika sunrise. */
public class SangkrantiInfo {
    private final int index;
    private final int seconds;

    public SangkrantiInfo(int index, int seconds) {
        this.index = index;
        this.seconds = seconds;
    }

    public int getIndex() { return index; }

    public int getSeconds() { return seconds; }
}
