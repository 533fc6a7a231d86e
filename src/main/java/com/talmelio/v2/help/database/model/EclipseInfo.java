package com.talmelio.v2.help.database.model;

/** An eclipse ("ecl" of a day row); times are "HH:mm:ss". */
public class EclipseInfo {
    /** index into eclipse_types */
    private int ty;
    /** 0: solar, else lunar */
    private int sl;
    /** 0: not visible in the country */
    private int pl;
    private String pst;
    private String ust;
    private String uen;
    private String pen;
    private String ge;
    /** magnitude */
    private double em;

    public int getTy() { return ty; }

    public int getSl() { return sl; }

    public int getPl() { return pl; }

    public String getPst() { return pst; }

    public String getUst() { return ust; }

    public String getUen() { return uen; }

    public String getPen() { return pen; }

    public String getGe() { return ge; }

    public double getEm() { return em; }
}
