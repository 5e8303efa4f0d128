/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.EventObject;

/** Rows or values of a data set changed; ROW_ADDED, ROW_DELETED, ROW_CHANGED or DATA_CHANGED. */
public class DataChangeEvent extends EventObject {
    public static final int DATA_CHANGED = 0;
    public static final int ROW_ADDED = 1;
    public static final int ROW_DELETED = 2;
    public static final int ROW_CHANGED = 3;
    private final int id;
    private final int rowAffected;

    public DataChangeEvent(DataSet dataSet, int id, int rowAffected) {
        super(dataSet);
        this.id = id;
        this.rowAffected = rowAffected;
    }

    public int getID() { return id; }
    public int getRowAffected() { return rowAffected; }
}
