/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A row whose values can be set by column name; each value is converted to the column's type.
 */
public abstract class ReadWriteRow extends ReadRow {

    protected abstract void setValue(int ordinal, Object value);

    protected void set(String name, Object value) {
        int i = ordinal(name);
        setValue(i, Variant.convert(value, columns.get(i).getDataType()));
    }

    public void setString(String name, String value) { set(name, value); }
    public void setString(int ordinal, String value) {
        setValue(ordinal, Variant.convert(value, columns.get(ordinal).getDataType()));
    }
    public void setBigDecimal(String name, BigDecimal value) { set(name, value); }
    public void setDate(String name, Date value) { set(name, value); }
    public void setTime(String name, Time value) { set(name, value); }
    public void setTimestamp(String name, Timestamp value) { set(name, value); }
    public void setShort(String name, short value) { set(name, value); }
    public void setInt(String name, int value) { set(name, value); }
    public void setLong(String name, long value) { set(name, value); }
    public void setDouble(String name, double value) { set(name, value); }
    public void setBoolean(String name, boolean value) { set(name, value); }
    public void setInputStream(String name, InputStream value) { set(name, value); }
    public void setAssignedNull(String name) { set(name, null); }
    public void setUnassignedNull(String name) { set(name, null); }

    public void setVariant(String name, Variant value) {
        set(name, value.getAsObject());
    }
}
