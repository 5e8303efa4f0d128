/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.DataSetException;

/** Text that a formatter cannot read. */
public class InvalidFormatException extends DataSetException {
    public InvalidFormatException(String message) {
        super(message);
    }
}
