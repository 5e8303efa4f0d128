/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked failure of a data set operation.
 */
public class DataSetException extends RuntimeException {

    private static ExceptionDispatcher exceptionListeners;

    public DataSetException(String message) {
        super(message);
    }

    public DataSetException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The listeners a program added for data set errors, or null when it added none. */
    public static ExceptionDispatcher getExceptionListeners() {
        return exceptionListeners;
    }

    public static synchronized void addExceptionListener(ExceptionListener listener) {
        if (exceptionListeners == null) {
            exceptionListeners = new ExceptionDispatcher();
        }
        exceptionListeners.listeners.add(listener);
    }

    /** Hands an error event to every listener added. */
    public static class ExceptionDispatcher {
        private final List<ExceptionListener> listeners = new ArrayList<>();

        public void dispatch(ExceptionEvent event) {
            for (ExceptionListener l : listeners) {
                l.exceptionOccurred(event);
            }
        }
    }
}
