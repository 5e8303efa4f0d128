package com.galdenix.lib.report.engine;

/**
 * Counts the copies a printer has printed; a program's printer driver implements it.
 */
public interface PrintCounter {
}
