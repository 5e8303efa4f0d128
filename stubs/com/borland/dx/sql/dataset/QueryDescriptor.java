/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadWriteRow;

/** A query's text, the database it runs on and its ? parameters, bound in column order. */
public class QueryDescriptor {
    private final Database database;
    private final String queryString;
    private final ReadWriteRow parameters;
    private final boolean executeOnOpen;
    private final int loadOption;

    public QueryDescriptor(Database database, String queryString) {
        this(database, queryString, null, true, 0);
    }

    public QueryDescriptor(Database database, String queryString, ReadWriteRow parameters, boolean executeOnOpen, int loadOption) {
        this.database = database;
        this.queryString = queryString;
        this.parameters = parameters;
        this.executeOnOpen = executeOnOpen;
        this.loadOption = loadOption;
    }

    public Database getDatabase() { return database; }
    public String getQueryString() { return queryString; }
    public ReadWriteRow getParameterRow() { return parameters; }
    public boolean isExecuteOnOpen() { return executeOnOpen; }
    public int getLoadOption() { return loadOption; }
}
