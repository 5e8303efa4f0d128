/*
 * Holds a TableDataSet for one table whose key column names are parsed by CSVString into an array,
 * and exposes typed field access on the current row plus a key lookup. Subclasses build the
 * columns through createDataSet, which hands them with the id names and table name to
 * JBHelp.initColumns. Subclasses may also fire property changes to listeners added here.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.CSVString;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.TableDataSet;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.sql.Date;

public class BSimpleData {
	protected TableDataSet dataset = new TableDataSet();
	protected String tableName;
	protected String[] idNames;
	protected String[] fieldNames; 
	private PropertyChangeSupport changeSupport;
	
	/**
	 * Returns the given array unchanged; subclasses can override it to append columns.
	 */
	protected Column[] addAdditionalColumn(Column[]columns) {
		return columns;
	}
	
	public BSimpleData(String sTableName, String sidNames) {
		this.tableName = sTableName;
		// Parsed once here, so the key names are fixed before createDataSet uses them.
		idNames = new CSVString(sidNames).toStringArray();
	}

	protected void createDataSet(com.borland.dx.dataset.Column[] columns) {
		JBHelp.initColumns(dataset, columns, idNames, this.tableName);
	}
	
	public DataSet getDataSet()
	{
		return dataset;
	}
	
	/**
	 * These getters and setters act on the dataset's current row, so callers must position it
	 * first.
	 */
	public String getString( String fieldName )
	{
		return dataset.getString(fieldName);
	}

	public BigDecimal getBigDecimal( String fieldName )
	{
		return dataset.getBigDecimal(fieldName);
	}

	public Date getDate( String fieldName )
	{
		return dataset.getDate(fieldName);
	}

	public int getInt( String fieldName )
	{
		return dataset.getInt(fieldName);
	}

	public short getShort( String fieldName )
	{
		return dataset.getShort(fieldName);
	}

	public boolean getBoolean( String fieldName )
	{
		return dataset.getBoolean(fieldName);
	}
	
	public void setString( String fieldName, String value )
	{
		dataset.setString(fieldName, value);
	}

	public void setBigDecimal( String fieldName, BigDecimal value )
	{
		dataset.setBigDecimal(fieldName,value );
	}

	public void setDate( String fieldName, Date value )
	{
		dataset.setDate(fieldName, value);
	}

	public void setInt( String fieldName, int value )
	{
		dataset.setInt(fieldName, value);
	}

	public void setShort( String fieldName, short value )
	{
		dataset.setShort(fieldName,value );
	}

	public void setBoolean( String fieldName, boolean value )
	{
		dataset.setBoolean(fieldName, value);
	}

	public String find(String keyField, String keyValue, String lookupField)
	{
		String result = null;
		// Fresh lookup and result rows are built on each call, so repeated finds share no state.
		DataRow lookupRow = new DataRow(dataset, keyField);
		DataRow resultRow = new DataRow(dataset);
		
		lookupRow.setString(keyField, keyValue);
		// Only the first row whose key matches is read; when none matches, the result stays null.
		if ( dataset.lookup(lookupRow, resultRow, LocateOptions.FIRST) )
		{
			result = resultRow.getString(lookupField);
		}
		return result;
	}
	
	// ================================= PROTECTED AREA ==================================
	
	protected void firePropertyChange(String pName, Object oldValue, Object newValue)
	{ 
	    PropertyChangeSupport localChangeSupport = changeSupport;
	    // Events are dropped until a listener has been added, and also when both values are
	    // non-null and equal.
	    if ((localChangeSupport != null) && ((oldValue == null) || (newValue == null) || !oldValue.equals(newValue))) {
	    	localChangeSupport.firePropertyChange(pName, oldValue, newValue);  
	    }
	}
	
	// ========================== PUBLIC AREA ==============================
	
	public synchronized void addPropertyChangeListener(String pName, PropertyChangeListener pl) {
		if (pl == null) {
			return;
		}
		// Support is created on the first non-null listener; null listeners are ignored.
		if (this.changeSupport == null) {
			this.changeSupport = new PropertyChangeSupport(this);
		}
		this.changeSupport.addPropertyChangeListener(pName, pl);
	}
}
