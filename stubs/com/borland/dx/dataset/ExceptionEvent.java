/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.awt.Component;
import java.util.EventObject;

/** An error raised on a data set, with the component that shows it. */
public class ExceptionEvent extends EventObject {
    private final DataSet dataSet;
    private final Component component;
    private final Throwable exception;

    public ExceptionEvent(DataSet dataSet, Component component, Throwable exception) {
        super(dataSet != null ? dataSet : exception);
        this.dataSet = dataSet;
        this.component = component;
        this.exception = exception;
    }

    public DataSet getDataSet() { return dataSet; }
    public Component getComponent() { return component; }
    public Throwable getException() { return exception; }
}
