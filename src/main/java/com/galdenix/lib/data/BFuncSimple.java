package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ParameterRow;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.ProcedureDataSet;
import com.borland.dx.sql.dataset.ProcedureDescriptor;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;

/**
 * Wraps one stored procedure call. Parameters are collected in params and bound to the procedure
 * only when initParams runs.
 */
public class BFuncSimple extends ProcedureDataSet {
    protected BDM bdm;
	private final int paramCount = 3;
	private String procName ;
	private String idName ;
	
	protected final ParameterRow params = new ParameterRow();
	public static int PARAM_IN = 1;
	public static int PARAM_OUT = 4;
	public static int PARAM_INOUT = 2;
	private final ErrInfo err = new ErrInfo();
	private void paramAdd(com.borland.dx.dataset.Column c, int ds_option) {
		params.addColumn( c, ds_option );
	}
	/**
	 * add parameter columns
	 * @param name -- name of parameter
	 * @param dataType -- data type of parameter (see com.borland.dx.dataset.Variant)
	 * @param ds_option -- param type
	 */
	public void paramAdd( String name, int dataType, int ds_option) {
		params.addColumn(name, dataType,  ds_option);
	}

	/**
	 * init parameters
	 */
	public void initParams() {
		// The SQL text is built from the parameter count at this moment, so every paramAdd must
		// come before initParams. Parameters added later are not part of the call.
		String spSQL = JBSQL.ProcSQL(procName, params.columnCount());
		try {			
			this.setProcedure( new ProcedureDescriptor(bdm.getDatabase(), spSQL, params, true) );
		} catch ( SQLException e ) {
			throw new DataSetException(BHelp.getExceptionDetail(e));
		}
	}

	/**
	 * constructor Business Data Class
	 * @param bdm
	 * @param proc_name
	 * @param id_name
	 */
	public BFuncSimple(BDM bdm, String proc_name, String id_name) {
		this(bdm, proc_name);
		idName = id_name;
		// The id is added as a string input parameter before init, so it is the first parameter
		// and is counted in the SQL.
		paramAdd(new com.borland.dx.dataset.Column(id_name, id_name, Variant.STRING), PARAM_IN);
		init();
	}

	/**
	 * constructor Business Data Class
	 * @param bdm
	 * @param proc_name
	 */
	public BFuncSimple(BDM bdm, String proc_name) {
		this.bdm = bdm;
		this.procName = proc_name;		
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetValue(String pName, Variant pValue) {
		params.setVariant(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetString(String pName, String pValue) {
		// A null value is stored as an assigned null instead of being passed to setString. The
		// Date, BigDecimal and Long setters below do the same.
		if ( null == pValue ) {
			params.setAssignedNull(pName);
		}
		else {
			params.setString(pName, pValue);
		}
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetDate(String pName, Date pValue) {
		if ( null == pValue ) {
			params.setAssignedNull(pName);
		}
		else {
			params.setDate(pName, pValue);
		}
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetBigDecimal(String pName, BigDecimal pValue) {
		if ( null == pValue ) {
			params.setAssignedNull(pName);
		}
		else {
			params.setBigDecimal(pName, pValue);
		}
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetBoolean(String pName, boolean pValue) {
		params.setBoolean(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetLong(String pName, Long pValue) {
		if ( null == pValue ) {
			params.setAssignedNull(pName);
		}
		else {
			params.setLong(pName, pValue);
		}
	}

	/**
	 * idName is set only by the three-argument constructor.
	 */
	public void setID(String id) {
		params.setString(idName, id);
	}
	/**
	 * Execute stored procedure with parameters
	 * @throws Exception 
	 */
	public void execute() throws Exception  {
		try {
			// This checks only that at least one parameter exists, not that initParams ran.
			if ( params.columnCount() <= 0 )
				throw new Exception("Parameter not initialized, calls initParams() first!!!");
			this.executeQuery();
			return;
		} catch (Exception e) {
			// Every failure, including the check above, is recorded in err under code 313. It is
			// then rethrown as a plain Exception that carries only that message.
			err.setErr(313, BHelp.getExceptionDetail(e));
			throw new Exception(err.getErrMsg());
		}
	 }
	 
	 /**
	  * get err_no return by stored procedure
	  * @return
	  */
	 public int getErrNo() {		 	 
		// ErrNo and ErrMsg are read from the current row of the procedure result.
		if ( getRowCount() > 0 ) {
			return getInt("ErrNo");
		}
		else {
			// -1 means the procedure returned no row.
			return -1;
		}
	 }
	 
	 /**
	  * get err_msg return by stored procedure
	  * @return
	  */
	 public String getErrMsg () {
		if ( getRowCount() > 0 ) {
			return getString("ErrMsg");
		}
		else {
			return null;
		}
	 }

	 public ErrInfo getErr() {
		 return err;
	 }

	 public BDM getBDM() {
		return bdm;
	}
	 
    // =================================== PRIVATE =================================
	
	private void init() {
		initParams();
	}	
}
