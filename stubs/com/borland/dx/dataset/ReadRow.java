/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Named, typed columns and the values of one row, read by column name (case is ignored) or by
 * ordinal. Subclasses say where the values are kept.
 */
public abstract class ReadRow {

    protected final List<Column> columns = new ArrayList<>();

    protected abstract Object getValue(int ordinal);

    public Column[] getColumns() {
        return columns.toArray(new Column[0]);
    }

    public int columnCount() {
        return columns.size();
    }

    /** The column of that name, or null. */
    public Column hasColumn(String name) {
        for (Column c : columns) {
            if (c.getColumnName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    public Column getColumn(String name) {
        return columns.get(ordinal(name));
    }

    public Column getColumn(int ordinal) {
        return columns.get(ordinal);
    }

    protected int ordinal(String name) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).getColumnName().equalsIgnoreCase(name)) {
                return i;
            }
        }
        throw new DataSetException("Column not found: " + name);
    }

    protected Object get(String name, int type) {
        return Variant.convert(getValue(ordinal(name)), type);
    }

    public boolean isNull(String name) {
        return getValue(ordinal(name)) == null;
    }

    public String getString(String name) { return (String) get(name, Variant.STRING); }
    public String getString(int ordinal) { return (String) Variant.convert(getValue(ordinal), Variant.STRING); }
    public BigDecimal getBigDecimal(String name) { return (BigDecimal) get(name, Variant.BIGDECIMAL); }
    public Date getDate(String name) { return (Date) get(name, Variant.DATE); }
    public Time getTime(String name) { return (Time) get(name, Variant.TIME); }
    public Timestamp getTimestamp(String name) { return (Timestamp) get(name, Variant.TIMESTAMP); }
    public short getShort(String name) { return number(name).shortValue(); }
    public int getInt(String name) { return number(name).intValue(); }
    public long getLong(String name) { return number(name).longValue(); }
    public double getDouble(String name) { return number(name).doubleValue(); }

    public boolean getBoolean(String name) {
        Variant v = new Variant();
        getVariant(name, v);
        return v.getBoolean();
    }

    private Number number(String name) {
        BigDecimal d = getBigDecimal(name);
        return d == null ? BigDecimal.ZERO : d;
    }

    /** A new stream over the value of a binary column each time, or null. */
    public InputStream getInputStream(String name) {
        byte[] bytes = (byte[]) get(name, Variant.INPUTSTREAM);
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public void getVariant(String name, Variant value) {
        int i = ordinal(name);
        value.setAsObject(getValue(i), columns.get(i).getDataType());
    }
}
