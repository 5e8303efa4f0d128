/*
 * Runs a BProcSimple inside a transaction on its BDM. It begins, commits or rolls back, and ends
 * the transaction only when none was already started. When the caller already holds a transaction,
 * that caller keeps control of commit and rollback.
 */
package com.galdenix.lib;

import com.galdenix.lib.data.BDM;
import com.galdenix.lib.data.BProcSimple;

public class SPMgr {

    // singleton instance
    private static SPMgr me = null;

    public static synchronized SPMgr getInstance() {
        if (me == null) {
            me = new SPMgr();
        }

        return me;
    }

    /**
     * Turns a nonzero error number into an exception carrying the ErrMsg field, so the same
     * rollback path handles both thrown and reported failures.
     */
    public void runSP(BProcSimple sp) throws Exception {
        boolean isTransOwner = false;

        BDM bdm = sp.getBDM();
        
        if (bdm == null) {
            throw new Exception("BDM is null");
        }

        if (!bdm.isTransactionStarted()) {
            bdm.begin();
            isTransOwner = true;
        }

        try {
            sp.execute();
            if (sp.getErrNo() != 0) {
                throw new Exception(sp.getString("ErrMsg"));
            }
            if (isTransOwner) {
                bdm.commit();
            }
        } catch (Exception ex) {
            if (isTransOwner) {
                bdm.rollback();
            }
            // The exception is rethrown after any rollback, so callers still see the failure.
            throw ex;
        }finally{
            
            // end runs after either commit or rollback, and only when this call began the
            // transaction.
            if(isTransOwner){
                bdm.end();
            }
            
        }
    }
    
}
