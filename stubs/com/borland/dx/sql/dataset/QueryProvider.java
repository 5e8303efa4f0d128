/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a QueryDescriptor's query and loads its columns and rows into the data set.
 */
public class QueryProvider extends Provider {

    private QueryDescriptor query;
    private boolean loadAsInserted;

    public void setQuery(QueryDescriptor query) { this.query = query; }
    public QueryDescriptor getQuery() { return query; }
    /** Rows loaded as inserted are written as new rows by the next save. */
    public void setLoadAsInserted(boolean loadAsInserted) { this.loadAsInserted = loadAsInserted; }
    public boolean isLoadAsInserted() { return loadAsInserted; }

    @Override
    public void provideData(StorageDataSet dataSet) {
        if (query == null || !query.isExecuteOnOpen()) {
            return;
        }
        try (PreparedStatement ps = query.getDatabase().getJdbcConnection().prepareStatement(query.getQueryString())) {
            ReadRow params = query.getParameterRow();
            if (params != null) {
                // Parameters are bound only by column position, the first parameter column to the
                // first ? marker. DataExpress also matches :name markers in the query text to
                // parameter columns by name.
                for (int i = 0; i < params.columnCount(); i++) {
                    Variant v = new Variant();
                    params.getVariant(params.getColumn(i).getColumnName(), v);
                    bind(ps, i + 1, v.getAsObject(), v.getType());
                }
            }
            // Every row is read at once, because the descriptor's load option is never consulted
            // here. DataExpress honours load options such as asynchronous or as-needed loading.
            try (ResultSet rs = ps.executeQuery()) {
                load(dataSet, rs, loadAsInserted);
            }
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage() + " [" + query.getQueryString() + "]", ex);
        }
    }

    /** Reads a result set's columns and rows into the data set. */
    static void load(StorageDataSet dataSet, ResultSet rs, boolean asInserted) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Column> cols = new ArrayList<>();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            cols.add(new Column(md.getColumnLabel(i), md.getColumnLabel(i), variantType(md.getColumnType(i))));
        }
        List<Object[]> rows = new ArrayList<>();
        while (rs.next()) {
            Object[] values = new Object[cols.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = cols.get(i).getDataType() == Variant.INPUTSTREAM ? rs.getBytes(i + 1) : rs.getObject(i + 1);
            }
            rows.add(values);
        }
        dataSet.loadData(cols, rows, asInserted);
    }

    static int variantType(int sqlType) {
        switch (sqlType) {
            case Types.TINYINT: case Types.SMALLINT: return Variant.SHORT;
            case Types.INTEGER: return Variant.INT;
            case Types.BIGINT: return Variant.LONG;
            case Types.REAL: return Variant.FLOAT;
            case Types.FLOAT: case Types.DOUBLE: return Variant.DOUBLE;
            case Types.DECIMAL: case Types.NUMERIC: return Variant.BIGDECIMAL;
            case Types.BIT: case Types.BOOLEAN: return Variant.BOOLEAN;
            case Types.DATE: return Variant.DATE;
            case Types.TIME: return Variant.TIME;
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return Variant.TIMESTAMP;
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.CLOB:
            case Types.NCHAR: case Types.NVARCHAR: return Variant.STRING;
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB: return Variant.INPUTSTREAM;
            default: return Variant.OBJECT;
        }
    }

    static int sqlType(int variantType) {
        switch (variantType) {
            case Variant.SHORT: return Types.SMALLINT;
            case Variant.INT: return Types.INTEGER;
            case Variant.LONG: return Types.BIGINT;
            case Variant.FLOAT: return Types.REAL;
            case Variant.DOUBLE: return Types.DOUBLE;
            case Variant.BIGDECIMAL: return Types.DECIMAL;
            case Variant.BOOLEAN: return Types.BOOLEAN;
            case Variant.DATE: return Types.DATE;
            case Variant.TIME: return Types.TIME;
            case Variant.TIMESTAMP: return Types.TIMESTAMP;
            case Variant.STRING: return Types.VARCHAR;
            case Variant.INPUTSTREAM: return Types.VARBINARY;
            default: return Types.OTHER;
        }
    }

    static void bind(PreparedStatement ps, int index, Object value, int variantType) throws SQLException {
        if (value == null) {
            ps.setNull(index, sqlType(variantType));
        } else if (value instanceof byte[]) {
            ps.setBytes(index, (byte[]) value);
        } else {
            ps.setObject(index, value);
        }
    }
}
