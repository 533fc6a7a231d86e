package com.talmelio.v2.help.database.model;

import java.util.List;

/** A database sync (data.json): {"upd":[{"tbl":..,"tups":[{"_id":..,"_v":..,"data":..}]}]}. */
public class DBSync {
    public List<DBSchema> upd;
}
