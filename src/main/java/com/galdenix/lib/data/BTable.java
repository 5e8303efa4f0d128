/*
 * Wraps one database table as an editable dataset that can be saved back to the database. The
 * constructor attaches a QueryResolver, createDataSet builds the columns, and Load or LoadID fill
 * the rows, which are then edited through the typed getters and setters and written by
 * saveChanges. When a transaction code is set, saveChanges swaps each "AUTO" value in the
 * transaction code column for a number from FTransNoGet inside a transaction. findCache and
 * getVariant keep one copied row per id so repeated lookups skip Load. The bulk setters and
 * getShort_LastRow move the cursor with dataset events off and put it back afterwards.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryResolver;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class BTable<T, E> extends BDataAbstract {

  /**
   * Uses the BDM's database. The constructor sets update mode 2, and createDataSet lowers it to 1
   * when no column became a row id.
   */
  protected QueryResolver resolver = new QueryResolver();

  private PropertyChangeSupport changeSupport;

  protected boolean bypass = false;
  private boolean isNew = false;
  /**
   * Numbering code passed to FTransNoGet. While it is null, saveChanges assigns no numbers and
   * getNewNo returns null.
   */
  private String transCode;

  private FTransNoGet fTransNoGet;

  /**
   * Rows copied by findCache, keyed by the id value alone and kept until clearCache empties the
   * map.
   */
  private final Map<String, DataRow> cacheMap = new HashMap<>();

  private E parent;

  /**
   * Column that saveChanges searches for the marker "AUTO" and fills with new numbers.
   */
  private final String mTransCodeColumn;

  /**
   * Passes "*" as the field list, then attaches the resolver and marks the dataset resolvable,
   * which dataset.saveChanges uses to write rows back.
   */
  public BTable(BDM m, String table, String ids, String trxCode) {
    super(m, table, ids, "*");
    mTransCodeColumn = trxCode;
    resolver.setDatabase(m.getDatabase());
    resolver.setUpdateMode(2);
    dataset.setResolver(resolver);
    dataset.setResolvable(true);
    dataset.setMetaDataUpdate(0);
  }

  protected void createDataSet(com.borland.dx.dataset.Column[] cols) {
    for (com.borland.dx.dataset.Column col : cols) {
      col.setColumnName(col.getColumnName());
    }

    // initColumns marks each column whose name matches an id name, ignoring case, as a row id. If
    // none matches, hasRowIds is false and update mode 1 is used.
    JBHelp.initColumns(dataset, cols, idNames, tableName);

    if (!dataset.hasRowIds()) {
      resolver.setUpdateMode(1);
    }
  }

  private void setSFieldsName(com.borland.dx.dataset.Column[] cols) {
    StringBuilder builder = new StringBuilder();
    boolean first = true;
    for (com.borland.dx.dataset.Column col : cols) {
      if (col.isResolvable()) {
        String name = col.getColumnName();
        if (first) {
          builder.append(name); // pertama tanpa koma
          first = false;
        } else {
          builder.append(", ").append(name);
        }
      }
    }
    if (builder.length() > 0) {
      sfieldNames = builder.toString();
    }
  }

  /**
   * Numbering runs only if a transaction code is set and the current row's first id column is
   * non-empty; otherwise the rows are saved as they are. The transaction is begun, committed,
   * rolled back and ended here only when none was already running, so a caller's open transaction
   * stays in the caller's hands.
   */
  public void saveChanges() throws Exception {
    if (getTransCode() != null
            && dataset.getString(idNames[0]) != null
            && dataset.getString(idNames[0]).length() > 0) {
      boolean isTransOwner = false;
      try {
        //cehck apakah transaction sudah ada atau tidak, jika ada tidak perlu buka transaction baru

        if (!bdm.isTransactionStarted()) {
          bdm.begin();
          isTransOwner = true;
        }

        // Search row holding "AUTO". Once a matched row gets its number it no longer matches, so
        // NEXT_FAST moves on to the next one. For example, three "AUTO" rows cause three getNewNo
        // calls, one per row.
        DataRow dr = new DataRow(dataset, mTransCodeColumn);
        dr.setString(mTransCodeColumn, "AUTO");
        if (dataset.locate(dr, LocateOptions.FIRST)) {
          dataset.setString(mTransCodeColumn, getNewNo());
          while (dataset.locate(dr, LocateOptions.NEXT_FAST)) {
            dataset.setString(mTransCodeColumn, getNewNo());
          }
        }

        // Numbers are assigned before the save so the written rows already carry them; when this
        // method owns the transaction, a failure in either step rolls both back.
        dataset.saveChanges();

        if (isTransOwner) {
          bdm.commit();
        }
      } catch (Exception e) {
        if (isTransOwner) {
          bdm.rollback();
        }
        throw new Exception(BHelp.getExceptionDetail(e));
      } finally {
        if (isTransOwner) {
          bdm.end();
        }
      }
    } else {
      try {
        dataset.saveChanges();
      } catch (Exception ex) {
        throw new Exception(BHelp.getExceptionDetail(ex));
      }
    }
  }

  /**
   * Sets the new-record flag and posts any pending edit. If that post fails, the edit is cancelled
   * and its changes are dropped, so the blank row can still be appended and made current.
   */
  public void New() {
    setIsNew(true);
    DataRow newrow = new DataRow(dataset);
    if (dataset.isEditing()) {
      try {
        dataset.post();
      } catch (Exception dse) {
        dataset.cancel();
      }
    }
    dataset.addRow(newrow);
    dataset.last();
  }

  /*
  override me
   */
  public void LoadID(T id) throws Exception {
    // Filters on the first id column only. A String id is quoted with BHelp.QuoteSingle, and any
    // other id is joined by string concatenation; for example, id 42 with id column ORDER_ID gives
    // the filter ORDER_ID=42.
    setIsNew(false);
    
    if (id instanceof String) { //jika ingin panggil String harus kasi 2 tanda kutip sama dengan single quote return String.
      Load(idNames[0] + "=" + BHelp.QuoteSingle((String) id));  
    } else {
      Load(idNames[0] + "=" + id); //jika ingin panggil Long, Integer dan Short tidak perlu tanda kutip.
    } 
  }
  
  public void LoadID(String id) throws Exception {
    setIsNew(false);
    
    Load(idNames[0] + "=" + BHelp.QuoteSingle(id));     
  }         
  
 

  public String getString(String columnName) {
    return dataset.getString(columnName);
  }

  public BigDecimal getBigDecimal(String columnName) {
    return dataset.getBigDecimal(columnName);
  }

  public Boolean getBoolean(String columnName) {
    return dataset.getBoolean(columnName);
  }

  public Date getDate(String columnName) {
    return dataset.getDate(columnName);
  }

  public int getInt(String columnName) {
    return dataset.getInt(columnName);
  }

  public short getShort(String columnName) {
    return dataset.getShort(columnName);
  }

  public long getLong(String columnName) {
    return dataset.getLong(columnName);
  }

  public short getShort_LastRow(String columnName) {
    // Events are off while the cursor moves to the last row to learn its index. The finally block
    // returns to the saved row, and the value is then copied out by that index, so the current row
    // never changes.
    DataRow lastrow = new DataRow(dataset);
    int bookmark = dataset.getRow();
    dataset.enableDataSetEvents(false);
    int lastrowid;
    try {
      dataset.last();
      lastrowid = dataset.getRow();
    } finally {
      dataset.goToRow(bookmark);
      dataset.enableDataSetEvents(true);
    }
    dataset.getDataRow(lastrowid, lastrow);

    return lastrow.getShort(columnName);
  }

  
  public void setString(String columnName, String value) {
    dataset.setString(columnName, value);
  }

  public void setBigDecimal(String columnName, BigDecimal value) {
    dataset.setBigDecimal(columnName, value);
  }

  public void setBoolean(String columnName, Boolean value) {
    dataset.setBoolean(columnName, value);
  }

  public void setDate(String columnName, java.sql.Date value) {
    dataset.setDate(columnName, value);
  }

  public void setInt(String columnName, int value) {
    dataset.setInt(columnName, value);
  }

  public void setShort(String columnName, short value) {
    dataset.setShort(columnName, value);
  }

  public void setLong(String columnName, long value) {
    dataset.setLong(columnName, value);
  }

  /**
   * A null listener is ignored. firePropertyChange sends lower-case names, so only listeners
   * registered under a lower-case name receive events.
   */
  public synchronized void addPropertyChangeListener(String propertyName,
          PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Read once into a local so the null check and the fire use the same object. Nothing is sent
    // when both values are non-null and equal; a change involving null is passed on.
    PropertyChangeSupport localChangeSupport = changeSupport;
    if (localChangeSupport == null
            || (oldValue != null && newValue != null && oldValue.equals(newValue))) {
      return;
    }
    localChangeSupport.firePropertyChange(propertyName.toLowerCase(), oldValue, newValue);
  }

  /**
   * Sets and posts each row in turn; an empty dataset is left unchanged. The finally block turns
   * events back on before returning to the saved row, and does so also when a set or post throws.
   */
  public void setStringAllRows(String columnname, String value) throws Exception {
    int bookmark = dataset.getRow();
    dataset.enableDataSetEvents(false);
    try {
      if (dataset.getRowCount() > 0) {
        for (int i = 0; i < dataset.getRowCount(); i++) {
          dataset.goToRow(i);
          dataset.setString(columnname, value);
          dataset.post();
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      dataset.enableDataSetEvents(true);
      dataset.goToRow(bookmark);
    }
  }

  /**
   * Same loop as setStringAllRows, with each value written through BHelp.setLong.
   */
  public void setLongAllRows(String columnname, Long value) throws Exception {
    int bookmark = dataset.getRow();
    dataset.enableDataSetEvents(false);
    try {
      if (dataset.getRowCount() > 0) {
        for (int i = 0; i < dataset.getRowCount(); i++) {
          dataset.goToRow(i);
          BHelp.setLong(dataset, columnname, value);
          dataset.post();
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      dataset.enableDataSetEvents(true);
      dataset.goToRow(bookmark);
    }
  }

  public void setBooleanAllRows(String columnname, boolean value) throws Exception {
    int bookmark = dataset.getRow();
    dataset.enableDataSetEvents(false);
    try {
      if (dataset.getRowCount() > 0) {
        for (int i = 0; i < dataset.getRowCount(); i++) {
          dataset.goToRow(i);
          dataset.setBoolean(columnname, value);
          dataset.post();
        }
      }
    } catch (Exception e) {
      throw e;
    } finally {
      dataset.enableDataSetEvents(true);
      dataset.goToRow(bookmark);
    }
  }

  /**
   * Supports only data types BIGDECIMAL, DATE, TIME and TIMESTAMP, and value must be the matching
   * class (BigDecimal, Date, Time, Timestamp) or the cast throws ClassCastException. An unsupported
   * type throws on the first row before anything is written; an empty dataset throws nothing,
   * whatever the type.
   */
  public void setValueAllRows(String columnName, Object value) throws Exception {
    int bookmark = dataset.getRow();
    // Read once before events are turned off, so the switch tests the same type on every row.
    int dataType = dataset.getColumn(columnName).getDataType();
    dataset.enableDataSetEvents(false);

    try {
      if (dataset.getRowCount() > 0) {
        for (int i = 0; i < dataset.getRowCount(); i++) {
          dataset.goToRow(i);
          switch (dataType) {
            case Variant.BIGDECIMAL:
              dataset.setBigDecimal(columnName, (BigDecimal) value);
              break;
            case Variant.DATE:
              dataset.setDate(columnName, (Date) value);
              break;
            case Variant.TIME:
              dataset.setTime(columnName, (Time) value);
              break;
            case Variant.TIMESTAMP:
              dataset.setTimestamp(columnName, (Timestamp) value);
              break;
            default:
              throw new IllegalArgumentException("Not yet implemented for data type " + Variant.typeName(dataType));
          }
        }
      }
    } catch (IllegalArgumentException e) {
      throw e;
    } finally {
      dataset.enableDataSetEvents(true);
      dataset.goToRow(bookmark);
    }
  }

  public boolean isBypass() {
    return bypass;
  }

  public void setBypass(boolean bypass) {
    this.bypass = bypass;
  }

  /**
   * Returns null when index is at or past the end; for example, with id names {"A", "B"}, index 2
   * gives null.
   */
  public String getIDNameByIndex(int index) {
    String retval = null;
    if (idNames.length > 0 && index < idNames.length) {
      retval = idNames[index];
    }

    return retval;
  }

  public boolean isIsNew() {
    return isNew;
  }

  public void setIsNew(boolean isNew) {
    this.isNew = isNew;
  }

  public String getTransCode() {
    return transCode;
  }

  public void setTransCode(String transCode) {
    this.transCode = transCode;
  }

  /**
   * Builds a new FTransNoGet for each number. The result is the first column of its first result
   * row, or null when no row comes back or no transaction code is set.
   */
  public String getNewNo() throws Exception {
    if (getTransCode() != null) {
      fTransNoGet = new FTransNoGet(bdm, getTransCode());
      return fTransNoGet.getNewNo();
    }
    return null;
  }

  public int getRowCount() {
    if (dataset != null) {
      return dataset.getRowCount();
    } else {
      return 0;
    }
  }

  /**
   * Returns the given array unchanged; subclasses can override it to add columns.
   */
  protected Column[] addAdditionalColumn(Column[] cols) {
    return cols;
  }

  /**
   * A null or blank id returns null without a lookup. Otherwise the value of columnName is copied
   * from the row that findCache finds by matching columnId against id.
   */
  public Variant getVariant(String columnId, String id, String columnName) {
    Variant retval = null;

    if (null != id && id.trim().length() != 0) {

      DataRow dr = findCache(columnId, id);
      retval = new Variant();
      dr.getVariant(columnName, retval);
    }

    return retval;
  }

  /**
   * The cache is keyed by id alone, so a later call with another columnId but the same id returns
   * the row cached first. The stored row is a copy of the current row after Load. On any exception
   * nothing is cached, so the next call tries again: a failed Load is thrown on as a
   * DataSetException, and a Load that finds no row returns the row of nulls, uncached.
   */
  public DataRow findCache(String columnId, String id) {
    DataRow dr = null;
    if (cacheMap.containsKey(id)) {
      dr = cacheMap.get(id);
    } else {
      try {
        Load(String.format("%s=%s", columnId, BHelp.QuoteSingle(id)));
        dr = new DataRow(getDataSet());
        getDataSet().getDataRow(dr);
        cacheMap.put(id, dr);
      } catch (Exception ex) {
        if (dr == null) {
          throw new DataSetException(BHelp.getExceptionDetail(ex));
        }
      }
    }
    return dr;
  }

  public void clearCache() {
    cacheMap.clear();
  }

  public E getParent() {
    return parent;
  }

  public void setParent(E parent) {
    this.parent = parent;
  }
}
