package com.talmelio.v2.help.database.model;

/** A world-clock place, read by Gson from one item of the zones array. */
public class ZoneData {
    private String id;
    /** city */
    private String nm;
    /** country */
    private String ct;
    /** time zone id */
    private String gmt;
    private boolean favorite;

    public String getId() { return id; }

    public String getNm() { return nm; }

    public String getCt() { return ct; }

    public String getGmt() { return gmt; }

    public boolean isFavorite() { return favorite; }

    public void setFavorite(boolean favorite) { this.favorite = favorite; }
}
