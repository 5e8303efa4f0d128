/*
 * Builds SQL text fragments by joining strings, and sets up DataExpress calculated columns. Most
 * filter helpers turn a value, or the current state of a UI control (period, combo box, picker),
 * into a condition. They hand it to ANDFilter, which joins it onto a StringBuffer or StringBuilder
 * the caller owns. setWHERE, setGROUPBY, setORDERBY and setLIMIT each append to the end of a query
 * buffer, so the clause order in the final SQL follows the order the caller invokes them. String
 * values are wrapped by a QuoteSingle helper, while numeric and key values from boolean combos and
 * long pickers are appended as they are.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.BUtil;
import com.galdenix.lib.dataswing.JBComboBox;
import com.galdenix.lib.dataswing.JBPeriode;
import com.galdenix.lib.dataswing.JBPeriodePOS;
import com.galdenix.lib.dataswing.JBPicker;
import com.galdenix.lib.dataswing.JBPickerPOS;
import com.galdenix.lib.dataswing.JBPickerPOSLong;
import com.galdenix.lib.dataswing.JChkBPeriode;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * JBSQL - Helper Methods for SQL module
 *
 */
public class JBSQL {

	/**
	 * Wraps the value in percent wildcards before quoting, so "abc" becomes the quoted pattern
	 * %abc% and matches anywhere in the column.
	 */
	public static String formatLike(String value) {
		return BHelp.QuoteSingle( ("%" + value + "%") );
	}

	/**
	 * UPPER is applied to both the column and the pattern so the match ignores case, e.g.
	 * ("name","ab") gives UPPER(name) LIKE UPPER(<quoted %ab%>).
	 */
	public static String filterUpperLike(String columnName, String value) {
		return String.format("UPPER(%s) LIKE UPPER(%s)", columnName, formatLike(value));
	}

	/**
	 * The number is placed unquoted, e.g. ("id",5L) gives id=5.
	 */
	public static String filterLong(String columnName, Long value) {
		return String.format("%s=%s", columnName, value);
	}

  /**
   * Same shape as filterLong, but the value goes through BHelp.QuoteSingle as a string literal.
   */
  public static String filterStandar(String columnName, String value) {
    return String.format("%s=%s", columnName, BHelp.QuoteSingle(value));
  }

  /**
   * Add AND separator to filter if condition is not empty
   * @param sql StringBuffer
   * @param newfilter String
   */
  public static void ANDFilter(StringBuffer sql, String newfilter) {
	  // A null filter is ignored, so callers can pass the result of a helper that may return null
	  // without checking it first.
	  if (newfilter == null) {
		  return;
	  }
    // An empty filter adds nothing; the first non-empty condition goes in bare and each later one
    // gets an AND prefix, so no leading AND appears, e.g. "a=1" then "b=2" gives "a=1 AND b=2".
    if (newfilter.length()>0) {
      if (sql.length()>0)
        sql.append(" AND ").append(newfilter);
      else
        sql.append(newfilter);
    }
  }

  /**
   * StringBuilder overload with the same null, empty and separator rules.
   */
  public static void ANDFilter(StringBuilder sql, String newfilter) {
	  if (newfilter == null) {
		  return;
	  }
    if (newfilter.length()>0) {
      if (sql.length()>0)
        sql.append(" AND ").append(newfilter);
      else
        sql.append(newfilter);
    }
  }

  /**
   * for multiple ID field
   * @param names String[]
   * @param values String[]
   * @return String
   */
  public static String FilterID(String[] names,String[] values) {
    // Names and values are paired by index, so unequal lengths cannot be matched; the mismatch is
    // reported on stderr and null is returned, which ANDFilter then skips.
    if (names.length != values.length) {
      System.err.println("JBSQL: Number of ID values do not match ID field definitions !");
      return null;
    }
    StringBuffer filterid = new StringBuffer();
    // Joins one quoted equality per pair with AND, e.g. names {a,b} and values {x,y} give a=<x
    // quoted> AND b=<y quoted>; empty arrays give an empty string.
    for (int i = 0; i < names.length; i++) {
      ANDFilter(filterid, names[i] + "=" + BHelp.QuoteSingle(values[i]));
    }

    return filterid.toString();
  }

  /**
   * Chooses the literal form from the value's exact runtime class. Strings are quoted, BigDecimal
   * uses toPlainString so a value like 1E+3 is written 1000 rather than in exponent form, and Long
   * is written as a plain number. A null value yields an empty string, while any other class,
   * Integer included, leaves the result null.
   */
  public static String FilterID(String id,Object value) {
  	String filter = null;
    if (value==null) filter="";
  	
  	else if (value.getClass()==String.class) {
      filter = id + "=" + BUtil.QuoteSingle((String) value);
  	}
  	else if (value.getClass()==BigDecimal.class) {
      filter = id + "=" + ((BigDecimal) value).toPlainString();
  	}
  	else if (value.getClass()==Long.class) {
      filter = id + "=" + ((Long) value).longValue();
  	}
    
    return filter;
  }


  /**
   * Convert String Array to CSV format.
   * @param names String[]
   * @return String
   */
  public static String StringsToCSV(String[] names) {
    // Each name is followed by a comma and a space, and the last two characters are removed
    // afterwards, so {"a","b"} gives "a, b" and an empty array gives an empty string.
    StringBuilder buff = new StringBuilder();
    for (String name : names)
    {
      buff.append(name).append(", ");
    }
    if (buff.length() > 0)
      buff.delete(buff.length()-2,buff.length());
    return buff.toString();
  }

  /**
   * Generate SQL string to use in stored procedure. The String will look like :
   * { call procName(?,?,?)}
   * Use when binding parameters to SQL query string
   * @param procName String
   * @param paramCount int
   * @return String
   */
  public static String ProcSQL(String procName,int paramCount) {
    // Produces JDBC call escape syntax with one ? per parameter and no comma after the last, e.g.
    // ("p",3) gives { call p(?,?,?)}, and a count of 0 gives { call p()}.
    StringBuilder sql = new StringBuilder("{ call " + procName);
    sql.append("(");
    for (int i=0;i<paramCount;i++) {
      if (i==paramCount-1)
        sql.append("?");
      else
        sql.append("?,");
    }
    sql.append(")}");
    return sql.toString();
  }

  public static void ANDFilterPeriode(StringBuffer sql,String fieldname,JBPeriode p) {
    // Adds nothing unless the period is both enabled and valid. Both bounds are inclusive, and
    // java.sql.Date.toString renders each as yyyy-mm-dd, dropping the time of day, inside a JDBC
    // {d ...} date escape.
    if (p.isPeriodeEnabled() && p.isPeriodeValid()) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append(">={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getStartDate().getTime()).toString())).append("} AND ");
      buf.append(fieldname).append("<={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getEndDate().getTime()).toString())).append("}");
      ANDFilter(sql, buf.toString());
    }
  }

  /**
   * Same inclusive date-range condition, built from the POS period control.
   */
  public static void ANDFilterPeriode(StringBuffer sql,String fieldname,JBPeriodePOS p) {
    if (p.isPeriodeEnabled() && p.isPeriodeValid()) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append(">={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getStartDate().getTime()).toString())).append("} AND ");
      buf.append(fieldname).append("<={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getEndDate().getTime()).toString())).append("}");
      ANDFilter(sql, buf.toString());
    }
  }

  /**
   * StringBuilder overload of the JBPeriode range filter.
   */
  public static void ANDFilterPeriode(StringBuilder sql,String fieldname,JBPeriode p) {
    if (p.isPeriodeEnabled() && p.isPeriodeValid()) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append(">={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getStartDate().getTime()).toString())).append("} AND ");
      buf.append(fieldname).append("<={d ").append(BHelp.QuoteSingle(new java.sql.Date(p.getEndDate().getTime()).toString())).append("}");
      ANDFilter(sql, buf.toString());
    }
  }  

  /**
   * Delegates to the JBPeriode held by the checkbox control, so that period's enabled and valid
   * checks decide whether anything is added.
   */
  public static void ANDFilterPeriode(StringBuffer sql,String fieldname,JChkBPeriode p) {
    ANDFilterPeriode(sql, fieldname, p.getJBPeriode());
  }

  /**
   * The operator is inserted as given, so op ">=" yields field>={d 'yyyy-mm-dd'}, and a null date
   * adds no condition. Here the quotes are written literally rather than through QuoteSingle.
   */
  public static void ANDFilterDate(StringBuffer sql,String fieldname,String op,java.util.Date d) {
    if (d!=null) {
      StringBuilder buf = new StringBuilder();
      buf.append(String.format("%s%s{d '%s'}", fieldname, op, new java.sql.Date(d.getTime()).toString()) );
      ANDFilter(sql, buf.toString());
    }
  }

  /**
   * Formats only the date part as a JDBC date escape, {d 'yyyy-mm-dd'}.
   */
  public static String SQLDateString(java.util.Date d) {
  	return String.format("{d '%s'}", new java.sql.Date(d.getTime()).toString());
  }
  /**
   * Returns just the quoted yyyy-mm-dd text, without the {d } escape.
   */
  public static String QuoteDate(java.util.Date date) {
    return BHelp.QuoteSingle(new java.sql.Date(date.getTime()).toString());
  }
  /**
   * The key value is appended unquoted, so a key of 1 gives field=1; a null or empty key adds no
   * condition.
   */
  public static void ANDFilterComboBoolean(StringBuffer sql,String fieldname,JBComboBox cbo) {
    if (cbo.getKeyValue()!=null  && cbo.getKeyValue().length()>0) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(cbo.getKeyValue());
      ANDFilter(sql, buf.toString());
    }
  }

  /**
   * Support JBComboBox coded as SystemData. A Special spcial handling for
   * default value. Example : WHID, CashID, BranchID
   * @param sql StringBuilder
   * @param fieldname String
   * @param cbo JBComboBox
   */
  public static void ANDFilterCombo(StringBuilder sql,String fieldname,JBComboBox cbo) {

    // A selected key gives a single quoted equality.
    if (cbo.getKeyValue()!=null  && cbo.getKeyValue().length() > 0) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(BHelp.QuoteSingle(cbo.getKeyValue()));
      ANDFilter(sql, buf.toString());
    }
    // Additional code to support using System data
    else if ( (cbo.getKeyValue()==null || cbo.getKeyValue().length() <= 0) &&
              (cbo.getListKeyName().equalsIgnoreCase("whid") ||
              cbo.getListKeyName().equalsIgnoreCase("cashid") ||
              cbo.getListKeyName().equalsIgnoreCase("branchid")) ) {
      // With nothing selected and a list key name of whid, cashid or branchid in any case, the
      // filter instead allows every key in the combo's list or a missing value. For example, list
      // rows A, B, C give ( f=A OR f=B OR f=C OR f IS NULL OR f='' ), with each key quoted.
      StringBuilder buf = new StringBuilder();
      DataSet ds = cbo.getListDataSet();
      int rowCount = ds.getRowCount();
      // Walks the list data set by moving its current row; the first row opens the parenthesis,
      // and the last row closes it along with the IS NULL and empty-string alternatives.
      for (int i=0;i< rowCount;i++) {
        ds.goToRow(i);
        if (i==0) {
          buf.append("( ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
        }
        else
        if (i==rowCount-1) {
          buf.append(" OR ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName()))).
              append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
        }
        else
          buf.append(" OR ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));

      }
      // With one row the loop never reaches the closing branch, so the tail is added here: row A
      // gives ( f=A OR f IS NULL OR f='' ).
      if (rowCount ==1) {
         buf.append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
      }
      // An empty list leaves buf empty, so no condition is added.
      if (buf.length()>0)
        ANDFilter(sql, buf.toString());
    }
  }

  /**
   * Support JBComboBox coded as SystemData. A Special spcial handling for
   * default value. Example : WHID, CashID, BranchID
   * @param sql StringBuffer
   * @param fieldname String
   * @param cbo JBComboBox
   */
  public static void ANDFilterCombo(StringBuffer sql,String fieldname,JBComboBox cbo) {

    // Mirrors the StringBuilder overload, including the list expansion for whid, cashid and
    // branchid and the single-row tail.
    if (cbo.getKeyValue()!=null  && cbo.getKeyValue().length() > 0) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(BHelp.QuoteSingle(cbo.getKeyValue()));
      ANDFilter(sql, buf.toString());
    }
    // Additional code to support using System data
    else if ( (cbo.getKeyValue()==null || cbo.getKeyValue().length() <= 0) &&
              (cbo.getListKeyName().equalsIgnoreCase("whid") ||
              cbo.getListKeyName().equalsIgnoreCase("cashid") ||
              cbo.getListKeyName().equalsIgnoreCase("branchid")) ) {
      StringBuilder buf = new StringBuilder();
      DataSet ds = cbo.getListDataSet();
      int rowCount = ds.getRowCount();
      for (int i=0;i< rowCount;i++) {
        ds.goToRow(i);
        if (i==0) {
          buf.append("( ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));
        }
        else
        if (i==rowCount-1) {
          buf.append(" OR ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName()))).
              append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
        }
        else
          buf.append(" OR ").append(fieldname).append("=").
              append(BHelp.QuoteSingle(ds.getString(cbo.getListKeyName())));

      }
      if (rowCount ==1) {
         buf.append(" OR ").append(fieldname).append(" IS NULL OR ").append(fieldname).append("='' ) ");
      }
      if (buf.length()>0)
        ANDFilter(sql, buf.toString());
    }
  }



  public static void ANDFilterPicker(StringBuffer sql,String fieldname,JBPicker pik) {
    // A null or empty key adds nothing; otherwise the key is quoted.
    if (pik.getKeyValue()!=null  && pik.getKeyValue().length()>0) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(BHelp.QuoteSingle(pik.getKeyValue()));
      ANDFilter(sql, buf.toString());
    }
  }

  public static void ANDFilterPicker(StringBuffer sql,String fieldname,JBPickerPOS pik) {
    if (pik.getKeyValue()!=null  && pik.getKeyValue().length()>0) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(BHelp.QuoteSingle(pik.getKeyValue()));
      ANDFilter(sql, buf.toString());
    }
  }

  public static void ANDFilterPicker(StringBuffer sql,String fieldname,JBPickerPOSLong pik) {
    // Skipped when BHelp.isNullOrZero returns true for the key; otherwise the numeric key is
    // appended unquoted.
    if (!BHelp.isNullOrZero(pik.getKeyValue())) {
      StringBuilder buf = new StringBuilder();
      buf.append(fieldname).append("=").append(pik.getKeyValue());
      ANDFilter(sql, buf.toString());
    }
  }

  /**
   * Returns the bare condition without touching any buffer, so the caller can combine it as
   * needed.
   */
  public static String compareString(String fieldname,String value) {
    StringBuilder sql = new StringBuilder();
    sql.append(fieldname).append("=").append(BHelp.QuoteSingle(value));
    return sql.toString();
  }

  public static String compareDate(String fieldname,java.util.Date value) {
    StringBuilder sql = new StringBuilder();
    // Exact-day equality, using the quoted yyyy-mm-dd text inside a {d } escape.
    sql.append(fieldname).append("={d ").append(BHelp.QuoteSingle(new java.sql.Date(value.getTime()).toString())).append("}");
    return sql.toString();
  }


	
	/**
	 * 
	 * @param buff StringBuffer
	 * @param where StringBuffer
	 */
  public static void setWHERE(StringBuffer buff,StringBuffer where) {
    // A null or empty condition buffer adds no WHERE clause, so an unfiltered query stays valid.
    if (where!=null && where.length()>0)
      buff.append(" WHERE ").append(where);
  }

  public static void setWHERE(StringBuilder buff,StringBuilder where) {
    if (where!=null && where.length()>0)
      buff.append(" WHERE ").append(where);
  }

  public static void setORDERBY(StringBuffer buff, StringBuffer orderby) {
    // Empty text adds nothing. The clause goes on the end of buff, so this is called after WHERE
    // and GROUP BY to keep SQL order.
    if (orderby.length()>0)
      buff.append(" ORDER BY ").append(orderby);
  }
  public static void setORDERBY(StringBuffer buff,String orderby) {
    // The String overloads wrap the text in a new StringBuffer and reuse the same emptiness check.
    setORDERBY(buff,new StringBuffer(orderby));
  }

  public static void setGROUPBY(StringBuffer buff, StringBuffer groupby) {
    if (groupby.length()>0)
      buff.append(" GROUP BY ").append(groupby);
  }
  public static void setGROUPBY(StringBuffer buff,String groupby) {
    setGROUPBY(buff,new StringBuffer(groupby));
  }

  public static void setLIMIT(StringBuffer buff,StringBuffer limit) {
    if (limit.length()>0)
      buff.append(" LIMIT ").append(limit);
  }
  public static void setLIMIT(StringBuffer buff,String limit) {
    setLIMIT(buff,new StringBuffer(limit));
  }

  /**
   * Method to generate CalcField columns
   * @param col Column
   */
  public static void setCalc(Column col) {
    // Sets calc type 1 and makes the column non-resolvable, so DataExpress leaves it out when
    // changes are written back.
    col.setCalcType(1);
    col.setResolvable(false);
  }

  /**
   * Method to convert Column array to HashMap
   * @param cols Column[]
   * @return HashMap<String,Column>
   */  
  public static HashMap<String,Column> ColumnsToHashMap(Column[] cols) {
  	HashMap<String,Column> hm = new HashMap<String, Column>();
  	// Keys are lower-cased column names, so lookups must use lower case; columns whose names
  	// differ only by case collapse to the last one in the array.
  	for (Column col: cols)
  		hm.put(col.getColumnName().toLowerCase(), col);
  	return hm;
  }


  /**
   *
   * Method to conveniently used with storage dataset.
   * Column c should have been initialized before hand
   * @param ds StorageDataSet
   * @param c Column
   */
  public static void AddCalcColumn(StorageDataSet ds,Column c) {
    // setCalc runs before addColumn, so the column is already configured as calculated when it
    // joins the data set.
    setCalc(c);
    ds.addColumn(c);
  }

  /**
   *
   * @param ds StorageDataSet
   * @param columnName String
   * @param caption String
   * @param columntype int
   */
  public static void AddCalcColumn(StorageDataSet ds,String columnName,String caption,int columntype) {
    // Builds the Column from name, caption and type, then goes through the same calculated-column
    // setup.
    AddCalcColumn(ds,new Column(columnName,caption,columntype));
  }



  /**
   * Helper method to create dummy Column.
   * @param columnname String
   * @param caption String
   * @param type int
   * @return Column
   */
  public static Column createDummyCol(String columnname,String caption,
                               int type) {
    Column newcol = new Column(columnname,caption,type);
    // Only resolvability is changed; unlike setCalc, the calc type stays as constructed.
    newcol.setResolvable(false);
    return newcol;
  }





}
