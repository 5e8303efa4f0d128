/*
 * Asks the database function fTransNoGet for a new transaction number for one code. The code is
 * set as the function's id, and the optional _TransDate and _BranchId inputs are added, followed
 * by initParams, only when their flags are on. getNewNo runs the function and returns the first
 * column of the first result row, or null when no row comes back.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.Variant;

import java.util.Date;

public class FTransNoGet extends BFuncSimple {

    private String transCode;
    private boolean useTransDate = false;
    private boolean useBranch = false;

    /**
     * untuk function ftransnoget
     *
     * @param bdm
     * @param transCode
     * @param useTransDate
     * @param useBranch
     */
    public FTransNoGet(BDM bdm, String transCode, boolean useTransDate, boolean useBranch) {
        super(bdm, "fTransNoGet", "_NoID");
        init(useTransDate, useBranch, transCode);
    }

    //inisiasi parameter
    private void init(boolean withTransDate, boolean withBranch, String code) {
        // initParams runs only when at least one optional input was added; with both flags off the
        // function runs with its id alone.
        if (withTransDate || withBranch) {
            if (withTransDate) {
                useTransDate = withTransDate;
                paramAdd("_TransDate", Variant.DATE, PARAM_IN);
            }

            if (withBranch) {
                useBranch = withBranch;
                paramAdd("_BranchId", Variant.STRING, PARAM_IN);
            }

            initParams();
        }

        transCode = code;
        setID(transCode);
    }

    public FTransNoGet(BDM bdm, String transCode, boolean useTransDate) {
        this(bdm, transCode, useTransDate, false);
    }

    public FTransNoGet(BDM bdm, String transCode) {
        this(bdm, transCode, false, false);
    }

    public String getNewNo() throws Exception {
        execute();

        if (getRowCount() > 0) {
            return getString(0);
        }

        return null;
    }

    public String getNewNo(Date transDate) throws Exception {
        // The date is ignored unless the transaction date input was enabled. When it is enabled,
        // transDate must not be null, since getTime is called on it.
        if (useTransDate) {
            this.paramSetDate("_TransDate", new java.sql.Date(transDate.getTime()));
        }

        execute();

        if (getRowCount() > 0) {
            return getString(0);
        }

        return null;
    }

    public String getNewNo(Date transDate, String branchId) throws Exception {
        if (useTransDate) {
            this.paramSetDate("_TransDate", new java.sql.Date(transDate.getTime()));
        }

        if (useBranch) {
            this.paramSetString("_BranchId", branchId);
        }

        execute();

        if (getRowCount() > 0) {
            return getString(0);
        }

        return null;
    }
}
