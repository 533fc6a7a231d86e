package com.talmelio.v2.help.database.model;

/** Extra text of an event for one panjika (pnj 6: every panjika). */
public class CellExtra {
    private int id;
    private int pnj;
    private String inf;

    public int getId() { return id; }

    public int getPnj() { return pnj; }

    public String getInf() { return inf; }
}
