package com.talmelio.v2.help.database.model;

import java.util.List;

/** One event of obj_store_data, read by Gson from its JSON. */
public class CellData {
    /** title */
    private String t;
    /** drawable name of the icon */
    private String i;
    /** first year it applies to; 0 or less: every year */
    private int y;
    /** index into special_event_type */
    private int ct;
    /** 1: depends on the moon */
    private int mn;
    /** 1: hidden (no image, notification or day card) */
    private int mu;
    /** index into bd_holiday_type, 0: none */
    private int hc;
    /** Wikipedia page key */
    private String wk;
    /** 1: the title is the Wikipedia page key */
    private int w;
    private List<CellExtra> ex;

    public String getT() { return t; }

    public String getI() { return i; }

    public int getY() { return y; }

    public int getCt() { return ct; }

    public int getMn() { return mn; }

    public int getMu() { return mu; }

    public int getHc() { return hc; }

    public String getWk() { return wk; }

    public int getW() { return w; }

    public List<CellExtra> getEx() { return ex; }
}
