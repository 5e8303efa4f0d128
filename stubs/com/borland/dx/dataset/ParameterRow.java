/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a query or procedure call, in the order they were added, each with its
 * parameter type (1 IN, 2 INOUT, 4 OUT).
 */
public class ParameterRow extends ReadWriteRow {

    private final List<Object> values = new ArrayList<>();

    public void addColumn(Column column, int parameterType) {
        column.setParameterType(parameterType);
        columns.add(column);
        values.add(null);
    }

    public void addColumn(String name, int dataType, int parameterType) {
        addColumn(new Column(name, name, dataType), parameterType);
    }

    @Override
    protected Object getValue(int ordinal) {
        return values.get(ordinal);
    }

    @Override
    protected void setValue(int ordinal, Object value) {
        values.set(ordinal, value);
    }
}
