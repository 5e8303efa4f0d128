/*
 * Wraps one QueryDataSet that reads through the BDM's database. Callers set the SQL text and load
 * option, then call open, which rebuilds the query descriptor on each call. The base SQL is kept
 * apart so createDataSet can fetch just the column layout. Calc and non-resolvable columns go
 * straight onto the dataset, and subclasses can fire property changes to listeners added here.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Define Queries
 */
public class BQuery {
	private PropertyChangeSupport changeSupport;
	protected BDM bdm;
	protected QueryDataSet dataset = new QueryDataSet();
	protected String basesql;
	protected String sql;
    /**
     * Read only inside open, so it must be set before open to apply; it is 0 until set.
     */
    private int loadOption;
	
	/**
	 * BQuery Constructor
	 * @param bdm
	 */
	public BQuery(BDM bdm) {
		this.bdm = bdm;
	}

	/**
	 * get data set
	 * @return
	 */
	public DataSet getDataSet() {
		return dataset;
	}
	
	public StorageDataSet getStorageDataSet() {
		return dataset;
	}
	
	/**
	 * close data set
	 */
	public void close() {
		dataset.close();
	}
	
	/**
	 * set base SQL 
	 * @param sql
	 */
	public void setBaseSQL(String sql) {
		this.basesql = sql;
	}
	
	/**
	 * set  current SQL
	 * @param sql
	 */
	public void setSQL(String sql) {
		this.sql = sql;
	}
	
	/**
	 * open data set
	 */
	public void open() {
		// Closing first lets open swap in a new query descriptor, so a changed sql takes effect on
		// reopen.
		if ( dataset.isOpen() ) {
			dataset.close();
		}
		dataset.setQuery(new QueryDescriptor(bdm.getDatabase(), sql, null, true, loadOption));
		dataset.open();
	}
	
	/**
	 * add calc column 
	 * @param column
	 */
	public void AddCalcColumn( com.borland.dx.dataset.Column column ) {
		JBSQL.setCalc( column );
		dataset.addColumn( column );
	}
	
	/**
	 * add calc column 
	 * @param dataSetName
	 * @param captionName
	 * @param columnType
	 */
	public void AddCalcColumn( String dataSetName, String captionName, int columnType ) {
		com.borland.dx.dataset.Column column = new com.borland.dx.dataset.Column(dataSetName,captionName,columnType);
		AddCalcColumn( column );
	}
	
	/**
	 * add unresolvable column 
	 * @param column
	 */
	public void AddUnresolveableColumn( com.borland.dx.dataset.Column column ) {
		column.setResolvable( false );
		dataset.addColumn( column );
	}
	
	/**
	 * add unresolvable column 
	 * @param dataSetName
	 * @param captionName
	 * @param columnType
	 */
	public void AddUnresolveableColumn( String dataSetName, String captionName, int columnType ) {
		com.borland.dx.dataset.Column column = new com.borland.dx.dataset.Column(dataSetName,captionName,columnType);
		AddUnresolveableColumn( column );
	}
	
	/**
	 * create empty data set
	 */
	public void createDataSet() {
		if ( basesql != null && basesql.length() > 0 ) {
			// A base of SELECT * FROM t runs SELECT * FROM t LIMIT 0, giving the columns and no
			// rows; this also overwrites sql, and a null or empty base does nothing.
			setSQL(basesql + " LIMIT 0");
			open();
		}		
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

	public int getLoadOption() {
		return loadOption;
	}
	public void setLoadOption(int loadOption) {
		this.loadOption = loadOption;
	}
}
