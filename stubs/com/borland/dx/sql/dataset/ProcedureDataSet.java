/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * A data set filled by calling a procedure: IN parameters are bound, OUT ones read back into the
 * parameter row, and the rows of its result, if any, loaded.
 */
public class ProcedureDataSet extends StorageDataSet {

    private ProcedureDescriptor procedure;

    public void setProcedure(ProcedureDescriptor procedure) {
        this.procedure = procedure;
    }

    public ProcedureDescriptor getProcedure() {
        return procedure;
    }

    /** Calls the procedure and loads its result. */
    public void executeQuery() {
        if (procedure == null) {
            throw new DataSetException("No procedure set");
        }
        ReadWriteRow params = procedure.getParameterRow();
        try (CallableStatement call = procedure.getDatabase().getJdbcConnection().prepareCall(procedure.getQueryString())) {
            int count = params == null ? 0 : params.columnCount();
            for (int i = 0; i < count; i++) {
                Column c = params.getColumn(i);
                if ((c.getParameterType() & 4) != 0 || c.getParameterType() == 2) {
                    call.registerOutParameter(i + 1, QueryProvider.sqlType(c.getDataType()));
                }
                if (c.getParameterType() != 4) {
                    Variant v = new Variant();
                    params.getVariant(c.getColumnName(), v);
                    QueryProvider.bind(call, i + 1, v.getAsObject(), c.getDataType());
                }
            }
            boolean hasResult = call.execute();
            for (int i = 0; i < count; i++) {
                Column c = params.getColumn(i);
                if (c.getParameterType() == 4 || c.getParameterType() == 2) {
                    Variant v = new Variant();
                    v.setAsObject(call.getObject(i + 1), c.getDataType());
                    params.setVariant(c.getColumnName(), v);
                }
            }
            if (!hasResult) {
                hasResult = call.getMoreResults();
            }
            if (hasResult) {
                try (ResultSet rs = call.getResultSet()) {
                    QueryProvider.load(this, rs, false);
                }
            } else {
                loadData(new ArrayList<>(), new ArrayList<>(), false);
            }
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage() + " [" + procedure.getQueryString() + "]", ex);
        }
        if (isOpen()) {
            fireAccess(com.borland.dx.dataset.AccessEvent.OPEN);
            fireNavigated();
        } else {
            open = true;
            current = 0;
            fireAccess(com.borland.dx.dataset.AccessEvent.OPEN);
        }
    }
}
