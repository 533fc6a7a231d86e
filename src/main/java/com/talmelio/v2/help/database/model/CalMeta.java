package com.talmelio.v2.help.database.model;

/** The first month record id and the number of month records (CalendarDatabase.loadMonthMeta). */
public class CalMeta {
    private final String firstKey;
    private final int count;

    public CalMeta(String firstKey, int count) {
        this.firstKey = firstKey;
        this.count = count;
    }

    public String getFirstKey() { return firstKey; }

    public int getCount() { return count; }
}
