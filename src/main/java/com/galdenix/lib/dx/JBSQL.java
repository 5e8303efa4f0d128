/*
 * Builds SQL text fragments, mostly WHERE conditions, from raw values and from the selections of
 * picker, combo box and period widgets, and helps set up DataExpress columns. Most filter methods
 * build one condition and pass it to ANDFilter, which appends it to a caller-owned StringBuffer or
 * StringBuilder. A caller can therefore chain several calls on one buffer and then hand it to
 * setWHERE, which adds the WHERE keyword only when conditions exist. The clause setters just
 * append, so they must be called on the statement buffer in SQL clause order. When nothing is
 * selected, picker and combo filters fall back to branch conditions from services found through
 * the NetBeans Lookup; every member is static and no state is shared.
 */
package com.galdenix.lib.dx;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.BUtil;
import com.galdenix.lib.dbswing.JBComboBox;
import com.galdenix.lib.dbswing.JBPeriode;
import com.galdenix.lib.dbswing.JBPicker;
import com.galdenix.lib.dbswing.JChkBPeriode;
import com.galdenix.lib.security.BPBranchPrvChecker;
import com.galdenix.lib.security.ItemBranchPrvChecker;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;

import org.openide.util.Lookup;

public class JBSQL {

    public final static int LOCATE_NEXT = 2;
    public final static int LOCATE_FIRST = 32;

    /**
     * Puts a % wildcard on both sides before quoting, so "ab" matches any text containing ab; any
     * % or _ already in value is passed through and also acts as a wildcard.
     */
    public static String formatLike(String value) {
        return BHelp.QuoteSingle(String.format("%%%s%%", value));
    }

    /**
     * Create like filter case insensitive
     *
     * @param columnName
     * @param value
     * @return
     */
    public static String filterUpperLike(String columnName, String value) {
        // Both sides are upper-cased, so the database compares them without regard to case.
        return
                String.format("UPPER(%s) LIKE UPPER(%s)", columnName, formatLike(value));
    }
    /**
     * Create equal filter
     *
     * @param columnName
     * @param value
     * @return
     */
    public static String filterStandar(String columnName, String value) {
        return
                String.format("%s=%s", columnName, BHelp.QuoteSingle(value));
    }

    /**
     * Mutates the caller's buffer: starting empty, "a=1" gives "a=1", then "b=2" gives "a=1 AND
     * b=2". A null or empty filter leaves the buffer untouched, which lets callers pass optional
     * conditions without checking them first.
     */
    public static void ANDFilter(StringBuffer sql, String newfilter) {
        if (newfilter != null
                && newfilter.length() > 0) {
            if (sql.length() > 0) {
                sql.append(" AND ").append(newfilter);
            } else {
                sql.append(newfilter);
            }
        }

    }

    /**
     * Same rules as the StringBuffer overload, for StringBuilder callers.
     */
    public static void ANDFilter(StringBuilder sql, String newfilter) {
        if (newfilter != null
                && newfilter.length() > 0) {
            if (sql.length() > 0) {
                sql.append(" AND ").append(newfilter);
            } else {
                sql.append(newfilter);
            }
        }

    }

    /**
     * Pairs ID[i] with Value[i] as quoted equalities joined by AND, e.g. IDs {a,b} and values
     * {1,2} give a=quoted 1 AND b=quoted 2. Mismatched lengths print to stderr and return null;
     * empty arrays return an empty string.
     */
    public static String FilterID(String ID[], String Value[]) {
        StringBuffer filterid = new StringBuffer();
        if (ID.length != Value.length) {
            System.err.println("JBSQL: Number of ID values do not match ID field definitions !");
            return null;
        }
        for (int i = 0; i < ID.length; i++) {
            ANDFilter(filterid, ID[i] + "=" + BHelp.QuoteSingle(Value[i]));
        }
        return filterid.toString();
    }

    /**
     * Chooses the format by exact runtime class: strings are quoted through BUtil rather than
     * BHelp, and BigDecimal uses toPlainString so 1E+3 is written 1000. Null gives an empty
     * string, which ANDFilter ignores; any other type, including BigDecimal subclasses, returns
     * null.
     */
    public static String FilterID(String ID, Object Value) {
        String filter = null;
        if (Value == null) {
            filter = "";
        } else if (Value.getClass() == String.class) {
            filter = ID + "=" + BUtil.QuoteSingle((String) Value);
        } else if (Value.getClass() == BigDecimal.class) {
            filter = ID + "=" + ((BigDecimal) Value).toPlainString();
        }
        return filter;
    }

    /**
     * Appends every string with a trailing ", " and then cuts the last two characters: {a,b}
     * becomes "a, b, " and then "a, b". The cut assumes at least one string was appended.
     */
    public static String StringsToCSV(String Strings[]) {
        StringBuilder buff = new StringBuilder();
        for (String Str : Strings) {
            buff.append(Str).append(", ");
        }
        buff.delete(buff.length() - 2, buff.length());
        return buff.toString();
    }

    /**
     * Builds a JDBC call escape with one placeholder per parameter and no comma after the last:
     * ("p",3) gives "{ call p(?,?,?)}", and 0 gives "{ call p()}".
     */
    public static String ProcSQL(String ProcName, int ParamCount) {
        StringBuilder sql = new StringBuilder("{ call " + ProcName);
        sql.append("(");
        for (int i = 0; i < ParamCount; i++) {
            if(i  == ParamCount -1)
                sql.append("?");
            else
                sql.append("?,");
        }
        sql.append(")}");
        return sql.toString();
    }

    /**
     * Adds an inclusive range on fieldname only when the period is enabled and valid. Each bound
     * goes through java.sql.Date, whose toString prints only yyyy-mm-dd, inside a JDBC {d ...}
     * escape; both bounds form one condition, so a single ANDFilter call adds them together.
     */
    public static void ANDFilterPeriode(StringBuffer sql, String fieldname, JBPeriode p) {
        if (p.isPeriodeEnabled() && p.isPeriodeValid()) {
            StringBuilder buf = new StringBuilder();
            buf.append(fieldname).append(">={d ").append(BHelp.QuoteSingle((new java.sql.Date(p.getStartDate().getTime()).toString()))).append("} AND ");
            buf.append(fieldname).append("<={d ").append(BHelp.QuoteSingle((new java.sql.Date(p.getEndDate().getTime()).toString()))).append("}");
            ANDFilter(sql, buf.toString());
        }
    }

    /**
     * Same range condition as the StringBuffer overload, for StringBuilder callers.
     */
    public static void ANDFilterPeriode(StringBuilder sql, String fieldname, JBPeriode p) {
        if (p.isPeriodeEnabled() && p.isPeriodeValid()) {
            StringBuilder buf = new StringBuilder();
            buf.append(fieldname).append(">={d ").append(BHelp.QuoteSingle((new java.sql.Date(p.getStartDate().getTime()).toString()))).append("} AND ");
            buf.append(fieldname).append("<={d ").append(BHelp.QuoteSingle((new java.sql.Date(p.getEndDate().getTime()).toString()))).append("}");
            ANDFilter(sql, buf.toString());
        }
    }

    public static void ANDFilterPeriode(StringBuffer sql, String fieldname, JChkBPeriode p) {
        throw new UnsupportedOperationException("Not Implemented yet");
    }

    /**
     * The operator is inserted verbatim, so op "<" yields fieldname<{d 'yyyy-mm-dd'}; the quotes
     * are written directly here instead of through QuoteSingle. A null date adds nothing.
     */
    public static void ANDFilterDate(StringBuffer sql, String fieldname, String op, java.util.Date d) {
        if (d != null) {
            StringBuilder buf = new StringBuilder();

            buf.append(String.format("%s%s{d '%s'}", fieldname, op, (new java.sql.Date(d.getTime())).toString()));

            ANDFilter(sql, buf.toString());
        }
    }
    /**
     * Return {d '2000-01-02'}
     * @param d
     * @return
     */
    public static String SQLDateString(java.util.Date d){
        // Any time of day in d is dropped, because java.sql.Date.toString prints only the date.
        return String.format("{d '%s'}",new java.sql.Date(d.getTime()).toString());
    }
    /**
     * Quote the date '2000-01-02'
     *
     * @param date
     * @return
     */
    public static String QuoteDate(java.util.Date date) {
        // Gives the same date text as SQLDateString, passed through QuoteSingle and without the {d
        // } escape.
        return BHelp.QuoteSingle(new java.sql.Date(date.getTime()).toString());
    }

    public static void ANDFilterComboBoolean(StringBuffer sql, String fieldname, JBComboBox cbo) {
        if (cbo.getKeyValue() != null && cbo.getKeyValue().length() > 0) {
            StringBuilder buf = new StringBuilder();
            // The key is appended unquoted, so the combo's key value must already be a valid SQL
            // literal; a null or empty key adds no condition.
            buf.append(fieldname).append("=").append(cbo.getKeyValue());
            ANDFilter(sql, buf.toString());
        }
    }

    /**
     * A selected key gives a quoted equality. With no selection, only combos keyed on whid, cashid
     * or branchid (any case) are limited to the keys in their list dataset, also allowing null or
     * empty values. With keys a, b, c this gives "( f=quoted a OR f=quoted b OR f=quoted c OR f IS
     * NULL OR f='' ) ".
     */
    public static void ANDFilterCombo(StringBuilder sql, String fieldname, JBComboBox cbo) {
        if (cbo.getKeyValue() != null && cbo.getKeyValue().length() > 0) {
            StringBuilder buf = new StringBuilder();
            buf.append(fieldname).append("=").append(BHelp.QuoteSingle(cbo.getKeyValue()));
            ANDFilter(sql, buf.toString());
        } else if (cbo.getKeyValue() == null || cbo.getKeyValue().length() <= 0) {
            if (cbo.getListKeyName().equalsIgnoreCase("whid")
                    || cbo.getListKeyName().equalsIgnoreCase("cashid")
                    || cbo.getListKeyName().equalsIgnoreCase("branchid")) {
                StringBuilder buf = new StringBuilder();

                DataSet ds = cbo.getListDataSet();
                int rowCount = ds.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    // goToRow moves the list dataset's current row, so the cursor is left on the
                    // last row after the loop.
                    ds.goToRow(i);
                    if (i == 0) {
                        buf.append("( ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
                    } else if (i == (rowCount - 1)) {
                        buf.append(" OR ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName()))).append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
                    } else {
                        buf.append(" OR ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
                    }
                }
                // With one row only the opening branch ran and the last-row branch never did, so
                // this adds the null and empty alternatives and closes the parenthesis: "(
                // f=quoted a OR f IS NULL OR f='' ) ".
                if (rowCount == 1) {
                    buf.append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
                }

                // An empty list dataset builds nothing, so no condition is added.
                if (buf.length() > 0) {
                    ANDFilter(sql, buf.toString());
                }
            }
        }
    }


    /**
     * Same logic as the StringBuilder overload, for StringBuffer callers.
     */
    public static void ANDFilterCombo(StringBuffer sql, String fieldname, JBComboBox cbo) {
        if (cbo.getKeyValue() != null && cbo.getKeyValue().length() > 0) {
            StringBuilder buf = new StringBuilder();
            buf.append(fieldname).append("=").append(BHelp.QuoteSingle(cbo.getKeyValue()));
            ANDFilter(sql, buf.toString());
        } else if (cbo.getKeyValue() == null || cbo.getKeyValue().length() <= 0) {
            if (cbo.getListKeyName().equalsIgnoreCase("whid")
                    || cbo.getListKeyName().equalsIgnoreCase("cashid")
                    || cbo.getListKeyName().equalsIgnoreCase("branchid")) {
                StringBuilder buf = new StringBuilder();

                DataSet ds = cbo.getListDataSet();
                int rowCount = ds.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    ds.goToRow(i);
                    if (i == 0) {
                        buf.append("( ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
                    } else if (i == (rowCount - 1)) {
                        buf.append(" OR ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName()))).append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
                    } else {
                        buf.append(" OR ").append(fieldname).append("=").append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
                    }
                }
                if (rowCount == 1) {
                    buf.append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
                }

                if (buf.length() > 0) {
                    ANDFilter(sql, buf.toString());
                }
            }
        }
    }


    /**
     * A selected key always wins. Otherwise the picker's class name picks the privilege checker:
     * names with PikItem use the item checker, and PikBP, PikCust or PikVend use the
     * business-partner checker. The checker's own condition for fieldname is added only when
     * hasPrivillege is true; other pickers add nothing.
     */
    public static void ANDFilterPicker(StringBuffer sql, String fieldname, JBPicker pik) {
        if (pik.getKeyValue() != null && pik.getKeyValue().length() > 0) {
            StringBuilder buf = new StringBuilder();
            buf.append(fieldname).append("=").append(BHelp.QuoteSingle(pik.getKeyValue()));
            ANDFilter(sql, buf.toString());
        } else if (pik.getClass().getName().contains("PikItem")) {
            ItemBranchPrvChecker itemBPC = Lookup.getDefault().lookup(ItemBranchPrvChecker.class);
            if (itemBPC.hasPrivillege()) {
                ANDFilter(sql, itemBPC.getFilter(fieldname));
            }
        } else if (pik.getClass().getName().contains("PikBP")
                || pik.getClass().getName().contains("PikCust")
                || pik.getClass().getName().contains("PikVend")) {
            BPBranchPrvChecker bpBPC = Lookup.getDefault().lookup(BPBranchPrvChecker.class);
            if (bpBPC.hasPrivillege()) {
                ANDFilter(sql, bpBPC.getFilter(fieldname));
            }
        }
    }

    /**
     * Joins the two picker filters with condtion, for example OR, and ANDs the result only when at
     * least one side produced text.
     */
    public static void ANDFilter2Picker(StringBuffer sql, String condtion,
                                        String fieldname1, JBPicker pik1,
                                        String fieldname2, JBPicker pik2) {

        String filter = logicFilter(condtion, createFilter(fieldname1, pik1),
                                    createFilter(fieldname2, pik2));
        if (filter != null && filter.length() > 0) {
            ANDFilter(sql, filter);
        }
    }

    /**
     * With both filters, "a" and "b" with OR give "(a OR b)"; with one filter that one is returned
     * alone; with none the result is an empty string.
     */
    private static String logicFilter(String condition, String filter1,
                                      String filter2) {
        String filter = "";
        if (filter1.length() > 0 && filter2.length() > 0) {
            filter = "(" + filter1 + " " + condition + " " + filter2 + ")";
        } else if (filter1.length() > 0) {
            filter = filter1;
        } else if (filter2.length() > 0) {
            filter = filter2;
        }
        return filter;
    }

    /**
     * Only pickers whose class name contains PikBP, PikCust or PikVend yield text, and only when
     * their key is non-null; an empty key still gives an equality. A privilege condition P is put
     * before the key, giving "P AND fieldname=quoted key"; all other cases return an empty string,
     * which logicFilter drops.
     */
    private static String createFilter(String fieldname, JBPicker pik) {
        String filter = "";
        if (pik.getClass().getName().contains("PikBP")
                || pik.getClass().getName().contains("PikCust")
                || pik.getClass().getName().contains("PikVend")) {
            BPBranchPrvChecker bpBPC =
                    Lookup.getDefault().lookup(BPBranchPrvChecker.class);
            if (pik.getKeyValue() != null)
            {
                if (bpBPC.hasPrivillege())
                    filter = bpBPC.getFilter(fieldname);

                String keyFilter = fieldname + "=" + BHelp.QuoteSingle(pik.getKeyValue());
                filter = (filter != null && filter.length() > 0) ? (filter + " AND " + keyFilter) : keyFilter;
            }
        }
        return filter;
    }
    public static String compareString(String fieldname,String value){
        StringBuilder sql=new StringBuilder();
        sql.append(fieldname).append("=").append(BHelp.QuoteSingle(value));
        return sql.toString();
    }
    /**
     * Writes the value as a JDBC {d } escape of the quoted yyyy-mm-dd text.
     */
    public static String compareDate(String fieldname,java.util.Date value){
        StringBuilder sql=new StringBuilder();
        sql.append(fieldname).append("={d ").append(BHelp.QuoteSingle(new java.sql.Date(value.getTime()).toString())).append("}");
        return sql.toString();
    }

    /**
     * Adds WHERE only for a non-null, non-empty condition buffer. The leading space lets it follow
     * the SELECT and FROM text already in buff.
     */
    public static void setWHERE(StringBuffer buff, StringBuffer where) {
        if (where != null
                && where.length() > 0) {
            buff.append(" WHERE ").append(where);
        }
    }

    public static void setWHERE(StringBuilder buff, StringBuilder where) {
        if (where != null
                && where.length() > 0) {
            buff.append(" WHERE ").append(where);
        }
    }

    /**
     * An empty orderby adds nothing; the String overload only wraps its text in a StringBuffer.
     */
    public static void setORDERBY(StringBuffer buff, StringBuffer orderby) {
        if (orderby.length() > 0) {
            buff.append(" ORDER BY ").append(orderby);
        }
    }

    public static void setORDERBY(StringBuffer buff, String orderby) {
        setORDERBY(buff, new StringBuffer(orderby));
    }

    /**
     * An empty groupby adds nothing; call it before setORDERBY so the clauses come out in SQL
     * order.
     */
    public static void setGROUPBY(StringBuffer buff, StringBuffer groupby) {
        if (groupby.length() > 0) {
            buff.append(" GROUP BY ").append(groupby);
        }
    }

    public static void setGROUPBY(StringBuffer buff, String groupby) {
        setGROUPBY(buff, new StringBuffer(groupby));
    }

    /**
     * The limit text is appended as given after LIMIT; an empty value adds nothing.
     */
    public static void setLIMIT(StringBuffer buff, StringBuffer limit) {
        if (limit.length() > 0) {
            buff.append(" LIMIT ").append(limit);
        }
    }

    public static void setLIMIT(StringBuffer buff, String limit) {
        setLIMIT(buff, new StringBuffer(limit));
    }

    /**
     * utk membuat column jadi calculate field
     *
     * @param col
     */
    public static void setCalc(Column col) {

        col.setCalcType(1);
        // Marked not resolvable, so the column is left out when the dataset's changes are saved
        // back to the source.
        col.setResolvable(false);

    }

    /**
     * Keys are exact column names; if two columns share a name, the later one replaces the
     * earlier.
     */
    public static HashMap<String, Column> ColumnsToHashMap(Column[] cols) {
        HashMap<String, Column> hm = new HashMap<>();
        for (Column col : cols) {
            hm.put(col.getColumnName(), col);
        }
        return hm;
    }

    /**
     * Utk membuat dan mendaftarkan calc field ke data set
     *
     * @param ds
     * @param c
     */
    public static void AddCalcColumn(StorageDataSet ds, Column c) {
        // The column is flagged as calculated before it is added, so the dataset gets it already
        // configured.
        setCalc(c);
        ds.addColumn(c);

    }

    /**
     * Utk membuat dan mendaftarkan calc field ke data set
     *
     * @param ds
     * @param columnName
     * @param caption
     * @param columntype
     */
    public static void AddCalcColumn(StorageDataSet ds, String columnName, String caption, int columntype) {
        // Creates the column from name, caption and type, then takes the same path as the Column
        // overload.
        AddCalcColumn(ds, new Column(columnName, caption, columntype));
    }

    /**
     * Unlike setCalc, this only turns off resolving: the calc type is not touched and the column
     * is not added to any dataset.
     */
    public static Column createDummyCol(String columnname, String caption, int type) {
        Column newcol = new Column(columnname, caption, type);
        newcol.setResolvable(false);
        return newcol;
    }
}
