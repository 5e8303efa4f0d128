/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/** Writes a data set's pending inserts, updates and deletes back to where they came from. */
public abstract class Resolver {
    public abstract void resolveData(StorageDataSet dataSet);
}
