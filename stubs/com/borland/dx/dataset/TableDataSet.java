/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/** A storage data set for one table's rows. */
public class TableDataSet extends StorageDataSet {
}
