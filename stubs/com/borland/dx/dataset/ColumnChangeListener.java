/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

public interface ColumnChangeListener extends java.util.EventListener {
    void changed(DataSet dataSet, Column column, Variant value);
    void validate(DataSet dataSet, Column column, Variant value) throws Exception;
}
