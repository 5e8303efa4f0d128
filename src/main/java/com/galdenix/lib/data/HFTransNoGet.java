/*
 * Calls the database function ftransnoget through a JDBC CallableStatement to get a new
 * transaction number. The constructor declares the output PTrxNo and four inputs, fixes PNoId and
 * sets the other three to null. execute binds the inputs to positions 2 to 5 in that fixed order,
 * sending SQL NULL for unset values, and stores the output in newNo, which getNewNo returns.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.Variant;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Types;

/**
 * Class untuk memanggil fungsi <code>ftransnoget</code>.
 * <br>Fungsi dari fungsi ini <i>generate</i> sebuah nomor transaksi.
 *
 */
public class HFTransNoGet extends BFuncSimple {
    
    /**
     * Result of the last execute, read by getValue right after running.
     */
    private String newNo;
    
    public HFTransNoGet(String noId) {
        this(BDM.getDefault(), noId);
    }
    
    /**
     *
     * @param noId id penomoran transaksi
     */
    public HFTransNoGet(BDM bdm, String noId) {
        super(bdm, "ftransnoget");
        initialize(noId);
    }
    
    /**
     * Initialisasi objek ini
     *
     * @param noId
     */
    private void initialize(String noId) {
        paramAdd("PTrxNo", Variant.STRING, PARAM_OUT);
        paramAdd("PNoId", Variant.STRING, PARAM_IN);
        paramAdd("PDate", Variant.DATE, PARAM_IN);
        paramAdd("PBranchId", Variant.LONG, PARAM_IN);
        paramAdd("PUserId", Variant.LONG, PARAM_IN);
        initParams();
        
        paramSetString("PNoId", noId);   
        
        //list param perlu di set value supaya baca @parameter = sql param
        paramSetDate("PDate", null);
        paramSetLong("PBranchId", null);
        paramSetLong("PUserId", null);
    }
    
    /**
     * Runs with the date, branch and user values left by the last three-argument call, or nulls if
     * no such call was made.
     */
    public String getNewNo() throws Exception {
        return getValue();
    }
    
    public String getNewNo(java.sql.Date transDate, Long branchId, Long userId) throws Exception {
        
        paramSetDate("PDate", transDate);
        paramSetLong("PBranchId", branchId);
        paramSetLong("PUserId", userId);
        
        return getValue();
    }
    
    public String getNewNo(Date transDate, Long branchId) throws Exception {
        // Passes a null user id, which also clears any user id set by an earlier call.
        return getNewNo(transDate, branchId, null);
    }
    
    private String getValue() throws Exception {
        this.execute();
        return newNo;
    }
    
    @Override
    public void execute() throws Exception {
        Connection conn = bdm.getDatabase().getJdbcConnection();
        // closed after each call, so statements do not pile up on the shared connection
        try (CallableStatement call = conn.prepareCall(this.getProcedure().getQueryString())) {
        
            // Position 1 is the function's return value, read back as VARCHAR after executeUpdate.
            call.registerOutParameter(1, Types.VARCHAR);
            call.setString(2, params.getString("PNoId"));  
        
            if (!params.isNull("PDate")) {
                call.setDate(3, params.getDate("PDate"));
            } else {
                call.setNull(3, Types.DATE);
            }
        
            if (!params.isNull("PBranchId")) {
                call.setLong(4, params.getLong("PBranchId"));
            } else {
                call.setNull(4, Types.BIGINT);
            }
        
            if (!params.isNull("PUserId")) {
                call.setLong(5, params.getLong("PUserId"));
            } else {
                call.setNull(5, Types.BIGINT);
            }
            call.executeUpdate();
            newNo = call.getString(1);
        }
    }
    
}
