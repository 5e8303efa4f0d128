package com.galdenix.lib;

import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;

/**
 * Static helpers for SQL text, null-safe Long values on data sets and rows, text layout and
 * discounts.
 */
public class BHelp {

    /**
     * The text as an SQL string literal: 'O''Brien'. Null gives NULL.
     */
    public static String QuoteSingle(String text) {
        return text == null ? "NULL" : "'" + text.replace("'", "''") + "'";
    }

    /**
     * The message of an exception, or its class name when it has none.
     */
    public static String getExceptionDetail(Exception ex) {
        return ex.getMessage() != null ? ex.getMessage() : ex.toString();
    }

    public static boolean isNull(Long value) {
        return value == null;
    }

    public static boolean isNullOrZero(Long value) {
        return value == null || value == 0L;
    }

    /**
     * Null-safe equality of two Longs.
     */
    public static boolean compare(Long a, Long b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNullLong(DataSet ds, String column) {
        return ds.isNull(column);
    }

    public static boolean isNullOrZeroLong(DataSet ds, String column) {
        return ds.isNull(column) || ds.getLong(column) == 0L;
    }

    /**
     * Writes the value, or SQL NULL for null, to the column of the data set's current row.
     */
    public static void setLong(DataSet ds, String column, Long value) {
        if (value == null) {
            ds.setAssignedNull(column);
        } else {
            ds.setLong(column, value);
        }
    }

    public static void setLong2(Variant variant, Long value) {
        if (value == null) {
            variant.setAssignedNull();
        } else {
            variant.setLong(value);
        }
    }

    public static void setLong2(DataRow row, String column, Long value) {
        if (value == null) {
            row.setAssignedNull(column);
        } else {
            row.setLong(column, value);
        }
    }

    public static Timestamp getCurrentDateTime() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static java.util.Date getCurrentDate() {
        return new java.util.Date();
    }

    /**
     * The discount that an expression gives on a subtotal: a percentage such as "10%" of the
     * subtotal, or a plain amount such as "5000". Blank gives zero.
     */
    public static BigDecimal EvalDiscExp(BigDecimal subtotal, String discexp) {
        if (discexp == null || discexp.trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        String exp = discexp.trim();
        if (exp.endsWith("%")) {
            BigDecimal percent = new BigDecimal(exp.substring(0, exp.length() - 1).trim());
            return (subtotal == null ? BigDecimal.ZERO : subtotal).multiply(percent)
                    .divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        return new BigDecimal(exp);
    }

    /**
     * The text padded with spaces or cut to len: 'L' aligns it left, 'R' right. A len of 0 leaves
     * the text as it is; null counts as empty text.
     */
    public static StringBuffer FormatAlign(String value, int len, char align) {
        String text = value == null ? "" : value;
        if (len <= 0) {
            return new StringBuffer(text);
        }
        if (text.length() > len) {
            text = align == 'R' ? text.substring(text.length() - len) : text.substring(0, len);
        }
        String pad = " ".repeat(len - text.length());
        return new StringBuffer(align == 'R' ? pad + text : text + pad);
    }

    /**
     * The character of a two-digit hexadecimal code: "1B" gives ESC.
     */
    public static char HexToChar(String hex) {
        return (char) Integer.parseInt(hex, 16);
    }
}
