/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.EventObject;

/** A data set was opened (OPEN) or closed (CLOSE). */
public class AccessEvent extends EventObject {
    public static final int OPEN = 1;
    public static final int CLOSE = 2;
    private final int id;

    public AccessEvent(DataSet dataSet, int id) {
        super(dataSet);
        this.id = id;
    }

    public int getID() {
        return id;
    }
}
