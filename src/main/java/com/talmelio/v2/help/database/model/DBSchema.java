package com.talmelio.v2.help.database.model;

import java.util.List;

/** The rows of one table in a sync. */
public class DBSchema {
    public String tbl;
    public List<DBObject> tups;
}
