/*
 * Bundles what is known about one day: its event ids, an extra text, an eclipse and a sankranti,
 * none changed after construction.
 */
package com.talmelio.v2.help.database.model;

import java.util.List;

/** A day's event ids, with its extra text, eclipse and sankranti (CalendarDatabase.loadEvents). */
public class EventListWrap {
    private final List<String> ids;
    private final String extraInfo;
    private final EclipseInfo eclipseInfo;
    private final SangkrantiInfo sangkrantiInfo;

    /**
     * The references are stored as passed, with no copy or null check, so getIds returns the
     * caller's own list and any field may be null.
     */
    public EventListWrap(List<String> ids, String extraInfo, EclipseInfo eclipseInfo, SangkrantiInfo sangkrantiInfo) {
        this.ids = ids;
        this.extraInfo = extraInfo;
        this.eclipseInfo = eclipseInfo;
        this.sangkrantiInfo = sangkrantiInfo;
    }

    public List<String> getIds() { return ids; }

    public String getExtraInfo() { return extraInfo; }

    public EclipseInfo getEclipseInfo() { return eclipseInfo; }

    public SangkrantiInfo getSangkrantiInfo() { return sangkrantiInfo; }
}
