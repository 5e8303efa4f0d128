/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/**
 * One row held apart from a data set, with all or some of its columns.
 */
public class DataRow extends ReadWriteRow {

    private Object[] values;

    public DataRow(DataSet dataSet) {
        this(dataSet, dataSet.getColumnNames());
    }

    public DataRow(DataSet dataSet, String columnName) {
        this(dataSet, new String[]{columnName});
    }

    public DataRow(DataSet dataSet, String[] columnNames) {
        for (String name : columnNames) {
            columns.add(dataSet.getColumn(name));
        }
        values = new Object[columns.size()];
    }

    @Override
    protected Object getValue(int ordinal) {
        return values[ordinal];
    }

    @Override
    protected void setValue(int ordinal, Object value) {
        values[ordinal] = value;
    }
}
