/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

public interface DataChangeListener extends java.util.EventListener {
    void dataChanged(DataChangeEvent event);
    void postRow(DataChangeEvent event) throws Exception;
}
