/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Resolver;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a data set's pending deletes, updates and inserts to its table as SQL statements with
 * parameters. Rows are found by their row-id columns in update mode 2 (when the data set has
 * any), else by all their columns as loaded (mode 1). An update or delete that finds no row fails.
 */
public class QueryResolver extends Resolver {

    private Database database;
    private int updateMode = 2;

    public void setDatabase(Database database) { this.database = database; }
    public Database getDatabase() { return database; }
    public void setUpdateMode(int updateMode) { this.updateMode = updateMode; }
    public int getUpdateMode() { return updateMode; }

    @Override
    public void resolveData(StorageDataSet ds) {
        Column[] cols = ds.getColumns();
        String table = ds.getTableName();
        List<Integer> writable = new ArrayList<>();
        List<Integer> keys = new ArrayList<>();
        for (int i = 0; i < cols.length; i++) {
            if (cols[i].isResolvable() && cols[i].getCalcType() == 0
                    && (cols[i].getTableName() == null || cols[i].getTableName().equalsIgnoreCase(table))) {
                writable.add(i);
                if (updateMode == 2 && cols[i].isRowId()) {
                    keys.add(i);
                }
            }
        }
        if (keys.isEmpty()) {
            for (int i : writable) {
                if (cols[i].getDataType() != Variant.INPUTSTREAM) {
                    keys.add(i);
                }
            }
        }
        try {
            for (Object[] row : ds.getDeletedRows()) {
                execute("DELETE FROM " + table + where(cols, keys, row), cols, new ArrayList<>(), row, keys, row, true);
            }
            for (Object[][] change : ds.getUpdatedRows()) {
                StringBuilder sql = new StringBuilder("UPDATE " + table + " SET ");
                for (int n = 0; n < writable.size(); n++) {
                    sql.append(n > 0 ? ", " : "").append(cols[writable.get(n)].getServerColumnName()).append(" = ?");
                }
                execute(sql + where(cols, keys, change[1]), cols, writable, change[0], keys, change[1], true);
            }
            for (Object[] row : ds.getInsertedRows()) {
                List<Integer> set = new ArrayList<>();
                for (int i : writable) {
                    if (row[i] != null) {
                        set.add(i);
                    }
                }
                StringBuilder names = new StringBuilder();
                StringBuilder marks = new StringBuilder();
                for (int i : set) {
                    names.append(names.length() > 0 ? ", " : "").append(cols[i].getServerColumnName());
                    marks.append(marks.length() > 0 ? ", " : "").append('?');
                }
                String sql = set.isEmpty() ? "INSERT INTO " + table + " DEFAULT VALUES"
                        : "INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")";
                execute(sql, cols, set, row, new ArrayList<>(), row, false);
            }
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage(), ex);
        }
    }

    private String where(Column[] cols, List<Integer> keys, Object[] original) {
        StringBuilder sb = new StringBuilder();
        for (int i : keys) {
            sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(cols[i].getServerColumnName())
                    .append(original[i] == null ? " IS NULL" : " = ?");
        }
        return sb.toString();
    }

    private void execute(String sql, Column[] cols, List<Integer> setCols, Object[] values,
                         List<Integer> keys, Object[] original, boolean mustFind) throws SQLException {
        try (PreparedStatement ps = database.getJdbcConnection().prepareStatement(sql)) {
            int p = 1;
            for (int i : setCols) {
                QueryProvider.bind(ps, p++, values[i], cols[i].getDataType());
            }
            for (int i : keys) {
                if (original[i] != null) {
                    QueryProvider.bind(ps, p++, original[i], cols[i].getDataType());
                }
            }
            if (ps.executeUpdate() == 0 && mustFind) {
                throw new DataSetException("Row not found to save: " + sql);
            }
        }
    }
}
