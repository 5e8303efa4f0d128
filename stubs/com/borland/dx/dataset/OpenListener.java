/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

public interface OpenListener extends java.util.EventListener {
    void opening(DataSet dataSet);
    void opened(DataSet dataSet);
    void closing(DataSet dataSet);
    void closed(DataSet dataSet);
}
