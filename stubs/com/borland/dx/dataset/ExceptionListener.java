/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

public interface ExceptionListener extends java.util.EventListener {
    void exceptionOccurred(ExceptionEvent event);
}
