/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.EventObject;

/** The current row of a data set moved. */
public class NavigationEvent extends EventObject {
    public NavigationEvent(DataSet dataSet) {
        super(dataSet);
    }
}
