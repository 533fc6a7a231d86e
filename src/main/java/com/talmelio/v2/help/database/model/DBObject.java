package com.talmelio.v2.help.database.model;

/** One row of a sync: its id, version and the text of its data column. */
public class DBObject {
    public String _id;
    public int _v;
    public String data;
}
