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
import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Same parameter handling as BFuncSimple, but execute also fails when the procedure reports a
 * non-zero ErrNo. setID uses T only when it is a String or a Long.
 */
public class BProcSimple<T> extends ProcedureDataSet {
	private static Logger logger = LoggerFactory.getLogger(BProcSimple.class);
    protected BDM bdm;
	private final int paramCount = 3;
	private String procName ;
	private String idName ;
	
	protected final ParameterRow params = new ParameterRow();
	public static int PARAM_IN = 1;
	public static int PARAM_OUT = 4;
	public static int PARAM_INOUT = 2;
	private final ErrInfo err = new ErrInfo();

	/**
	 * constructor Business Data Class
	 * @param bdm
	 * @param proc_name
	 * @param id_name
	 */
	public BProcSimple(BDM bdm, String proc_name, String id_name) {
		this(bdm, proc_name);
		idName = id_name;
		// The default id type is Variant.LONG. It is added as an input parameter before init, so
		// it is the first parameter and is counted in the SQL.
		paramAdd(id_name, id_name, Variant.LONG, PARAM_IN);
		init();
	}
	/**
	 * setID writes only String or Long values, so idType should be a type that accepts one of
	 * those.
	 */
	public BProcSimple(BDM bdm, String proc_name, String id_name, int idType) {
		this(bdm, proc_name);
		idName = id_name;
		paramAdd(id_name, id_name, idType, PARAM_IN);
		init();
	}

	/**
	 * constructor Business Data Class
	 * @param bdm
	 * @param proc_name
	 */
	public BProcSimple(BDM bdm, String proc_name) {
		this.bdm = bdm;
		this.procName = proc_name;		
	}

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

	private void paramAdd( String name, String caption, int dataType, int ds_option) {
		paramAdd(new com.borland.dx.dataset.Column(name, caption, dataType), ds_option);
	}	

	/**
	 * init parameters
	 */
	public void initParams() {
		// The SQL is built from the parameter count at this moment, so all paramAdd calls must
		// come first.
		String spSQL = JBSQL.ProcSQL(procName, params.columnCount());
		try {			
			this.setProcedure( new ProcedureDescriptor(bdm.getDatabase(), spSQL, params, true) );
		} catch ( SQLException ex) {
			logger.error("", ex);
			throw new DataSetException(BHelp.getExceptionDetail(ex));
		}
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
		// Unlike paramSetLong, this setter and the ones below pass the value straight to
		// ParameterRow.
		params.setString(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetDate(String pName, Date pValue) {
		params.setDate(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetTimestamp(String pName, Timestamp pValue) {
		params.setTimestamp(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetBigDecimal(String pName, BigDecimal pValue) {
		params.setBigDecimal(pName, pValue);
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
	public void paramSetShort(String pName, short pValue) {
		params.setShort(pName, pValue);
	}
	
	/**
	 * set parameter value
	 * @param pName
	 * @param pValue
	 */
	public void paramSetLong(String pName, Long pValue) {
		// A null Long becomes an assigned null.
		if (BHelp.isNull(pValue)) {
			params.setAssignedNull(pName);	
		} else {
			params.setLong(pName, pValue);
		}
	}

	public void setID(T id) {
		// A null id, or an id that is neither String nor Long, leaves the id parameter unchanged.
		if ( id != null ) {
			if ( id instanceof String) {
				params.setString(idName, (String) id);
			}
			else if ( id instanceof Long ) {
				params.setLong(idName, (Long) id);
			}
		}
	}
	
	/**
	 * Execute stored procedure with parameters
	 * @throws Exception 
	 */
	public void execute() throws Exception  {
		try {
			if ( params.columnCount() <= 0 )
				throw new Exception("Parameter not initialized, calls initParams() first!!!");
			this.executeQuery();
			// A result with no row gives ErrNo -1, so that case also counts as failure.
			if (getErrNo() != 0) {
				// The procedure's own ErrMsg becomes the message. The catch below wraps it under
				// code 313.
				throw new Exception(this.getString("ErrMsg"));
			}
			return;
		} catch (Exception e) {
			err.setErr(313, BHelp.getExceptionDetail(e));
			throw new Exception(err.getErrMsg());
		}
	 }

	 /**
	  * get err_no return by stored procedure
	  * @return
	  */
	 public int getErrNo() {
		if ( getRowCount() > 0 ) {
			return getInt("ErrNo");
		}
		else {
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
