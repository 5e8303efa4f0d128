/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/** A value that does not fit the type asked for. */
public class VariantException extends DataSetException {
    public VariantException(String message) {
        super(message);
    }
}
