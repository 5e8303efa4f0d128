/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/** Fills a data set's columns and rows when it opens. */
public abstract class Provider {
    public abstract void provideData(StorageDataSet dataSet);
}
