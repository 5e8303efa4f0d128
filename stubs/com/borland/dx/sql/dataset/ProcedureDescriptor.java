/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadWriteRow;

import java.sql.SQLException;

/** A procedure call, such as { call p(?,?)}, with the parameter row bound in column order. */
public class ProcedureDescriptor {
    private final Database database;
    private final String queryString;
    private final ReadWriteRow parameters;
    private final boolean executeOnOpen;

    public ProcedureDescriptor(Database database, String queryString, ReadWriteRow parameters, boolean executeOnOpen)
            throws SQLException {
        this.database = database;
        this.queryString = queryString;
        this.parameters = parameters;
        this.executeOnOpen = executeOnOpen;
    }

    public Database getDatabase() { return database; }
    public String getQueryString() { return queryString; }
    public ReadWriteRow getParameterRow() { return parameters; }
    public boolean isExecuteOnOpen() { return executeOnOpen; }
}
