/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A typed value. Numbers convert among the numeric types, and dates among the date types.
 */
public class Variant {

    public static final int UNASSIGNED_NULL = 0;
    public static final int ASSIGNED_NULL = 1;
    public static final int BYTE = 2;
    public static final int SHORT = 3;
    public static final int INT = 4;
    public static final int LONG = 5;
    public static final int FLOAT = 6;
    public static final int DOUBLE = 7;
    public static final int BIGDECIMAL = 10;
    public static final int BOOLEAN = 11;
    public static final int INPUTSTREAM = 12;
    public static final int DATE = 13;
    public static final int TIME = 14;
    public static final int TIMESTAMP = 15;
    public static final int STRING = 16;
    public static final int OBJECT = 17;

    private static final String[] NAMES = {"UNASSIGNED_NULL", "ASSIGNED_NULL", "BYTE", "SHORT", "INT", "LONG",
        "FLOAT", "DOUBLE", "", "", "BIGDECIMAL", "BOOLEAN", "INPUTSTREAM", "DATE", "TIME", "TIMESTAMP", "STRING", "OBJECT"};

    private int type;
    private Object value;

    public Variant() {
        this(UNASSIGNED_NULL);
    }

    public Variant(int type) {
        this.type = type;
    }

    public static String typeName(int type) {
        return type >= 0 && type < NAMES.length && !NAMES[type].isEmpty() ? NAMES[type] : "UNKNOWN(" + type + ")";
    }

    public int getType() {
        return type;
    }

    public boolean isNull() {
        return value == null;
    }

    /**
     * Both null setters here only clear the value and leave the type as it was, so getType still
     * reports the last type set. In DataExpress the type becomes UNASSIGNED_NULL or ASSIGNED_NULL,
     * and that type is how the two kinds of null are told apart.
     */
    public void setUnassignedNull() {
        value = null;
    }

    public void setAssignedNull() {
        value = null;
    }

    /** The value as its Java object, null when null. */
    public Object getAsObject() {
        return value;
    }

    /** Sets the value converted to the given type. */
    public void setAsObject(Object object, int type) {
        this.type = type;
        this.value = convert(object, type);
    }

    public void setString(String v) { setAsObject(v, STRING); }
    public void setShort(short v) { setAsObject(v, SHORT); }
    public void setInt(int v) { setAsObject(v, INT); }
    public void setLong(long v) { setAsObject(v, LONG); }
    public void setFloat(float v) { setAsObject(v, FLOAT); }
    public void setDouble(double v) { setAsObject(v, DOUBLE); }
    public void setBigDecimal(BigDecimal v) { setAsObject(v, BIGDECIMAL); }
    public void setBoolean(boolean v) { setAsObject(v, BOOLEAN); }
    public void setDate(Date v) { setAsObject(v, DATE); }
    public void setDate(long millis) { setAsObject(new Date(millis), DATE); }
    public void setTime(Time v) { setAsObject(v, TIME); }
    public void setTimestamp(Timestamp v) { setAsObject(v, TIMESTAMP); }

    /**
     * Parses text for the type: numbers as Java writes them, dates as yyyy-mm-dd, times as
     * hh:mm:ss, timestamps as yyyy-mm-dd hh:mm:ss. Text that does not fit throws.
     */
    public void setFromString(int type, String text) {
        setAsObject(text, type);
    }

    public String getString() { return value == null ? null : toString(); }
    public short getShort() { return number().shortValue(); }
    public int getInt() { return number().intValue(); }
    public long getLong() { return number().longValue(); }
    public float getFloat() { return number().floatValue(); }
    public double getDouble() { return number().doubleValue(); }
    public BigDecimal getBigDecimal() { return (BigDecimal) convert(value, BIGDECIMAL); }
    public Date getDate() { return (Date) convert(value, DATE); }
    public Time getTime() { return (Time) convert(value, TIME); }
    public Timestamp getTimestamp() { return (Timestamp) convert(value, TIMESTAMP); }

    public boolean getBoolean() {
        if (value == null) {
            return false;
        }
        if (!(value instanceof Boolean)) {
            throw new VariantException("Not a boolean: " + typeName(type));
        }
        return (Boolean) value;
    }

    private Number number() {
        if (value == null) {
            return 0;
        }
        return (Number) convert(value, BIGDECIMAL);
    }

    @Override
    public String toString() {
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value);
        }
        return value.toString();
    }

    /**
     * Converts a Java value to the class that holds the given type; null stays null.
     */
    public static Object convert(Object v, int type) {
        if (v == null) {
            return null;
        }
        try {
            switch (type) {
                case STRING:
                    return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : v.toString();
                case BOOLEAN:
                    if (v instanceof Boolean) {
                        return v;
                    }
                    if (v instanceof String && (v.equals("true") || v.equals("false"))) {
                        return Boolean.valueOf((String) v);
                    }
                    break;
                case BYTE: case SHORT: case INT: case LONG: case FLOAT: case DOUBLE: case BIGDECIMAL:
                    BigDecimal d;
                    if (v instanceof BigDecimal) {
                        d = (BigDecimal) v;
                    } else if (v instanceof Double || v instanceof Float) {
                        d = BigDecimal.valueOf(((Number) v).doubleValue());
                    } else if (v instanceof Number) {
                        d = BigDecimal.valueOf(((Number) v).longValue());
                    } else if (v instanceof String) {
                        d = new BigDecimal(((String) v).trim());
                    } else {
                        break;
                    }
                    switch (type) {
                        case BYTE: return d.byteValue();
                        case SHORT: return d.shortValue();
                        case INT: return d.intValue();
                        case LONG: return d.longValue();
                        case FLOAT: return d.floatValue();
                        case DOUBLE: return d.doubleValue();
                        default: return d;
                    }
                case DATE: case TIME: case TIMESTAMP:
                    long millis;
                    if (v instanceof java.util.Date) {
                        millis = ((java.util.Date) v).getTime();
                    } else if (v instanceof String) {
                        String s = ((String) v).trim();
                        millis = type == DATE ? Date.valueOf(s).getTime()
                                : type == TIME ? Time.valueOf(s).getTime() : Timestamp.valueOf(s).getTime();
                    } else {
                        break;
                    }
                    return type == DATE ? new Date(millis) : type == TIME ? new Time(millis) : new Timestamp(millis);
                case INPUTSTREAM:
                    if (v instanceof byte[]) {
                        return v;
                    }
                    if (v instanceof java.io.InputStream) {
                        return ((java.io.InputStream) v).readAllBytes();
                    }
                    break;
                default:
                    return v;
            }
        } catch (IllegalArgumentException | java.io.IOException ex) {
            throw new VariantException("Cannot convert " + v + " to " + typeName(type) + ": " + ex.getMessage());
        }
        throw new VariantException("Cannot convert " + v.getClass().getSimpleName() + " to " + typeName(type));
    }
}
