/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

public class MatrixData {
    /**
     * Whether an error on this data set is to be shown to the user: a data set here has no error
     * handler of its own, so it always is.
     */
    public static boolean displayError(DataSet dataSet, Throwable ex) {
        return true;
    }
}
