/*
 * Answers whether each toolbar operation may proceed on the object identified by OBJID, by asking
 * AuthMgr.getAuthDlg with one access code per operation. When authMgr or OBJID is null, every
 * check grants access, and cancel and refresh are always granted. Most checks first call
 * mediator.checkDateAccess() when a mediator is set, without using any value from it; the new and
 * open checks skip that call. Save and draft edit also read the BdbState and choose the access
 * code by its state.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.dataswing.BdbState;
import com.galdenix.lib.dataswing.JBToolbarMediator;
import com.galdenix.lib.dataswing.constants.LibAccessConstants;
import com.galdenix.lib.security.AuthMgr;

public class AccessValidator {
    private JBToolbarMediator mediator;
    private AuthMgr authMgr;
    /**
     * Id of the guarded object passed to getAuthDlg; a null value turns every check into a grant.
     */
    private String OBJID; 
    /**
     * Insert or update state, read only by isSaveAllowed and isEditDraftAllowed; a null state
     * grants those two checks.
     */
    private BdbState state;
    
    public AccessValidator() {}

    public AccessValidator(JBToolbarMediator mediator, AuthMgr authMgr, BdbState state, String OBJID) {
        this.mediator = mediator;
        this.authMgr = authMgr;
        this.state = state;
        this.OBJID = OBJID;
    }

    /**
     * @return the mediator
     */
    public JBToolbarMediator getMediator() {
        return mediator;
    }

    /**
     * @param mediator the mediator to set
     */
    public void setMediator(JBToolbarMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * @return the authMgr
     */
    public AuthMgr getAuthMgr() {
        return authMgr;
    }

    /**
     * @param authMgr the authMgr to set
     */
    public void setAuthMgr(AuthMgr authMgr) {
        this.authMgr = authMgr;
    }

    /**
     * @return the OBJID
     */
    public String getOBJID() {
        return OBJID;
    }

    /**
     * @param OBJID the OBJID to set
     */
    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    /**
     * @return the state
     */
    public BdbState getState() {
        return state;
    }

    /**
     * @param state the state to set
     */
    public void setState(BdbState state) {
        this.state = state;
    }
    
    /**
     * Cancel, like refresh, is never restricted and never calls the mediator.
     */
    public boolean isCancelAllowed() {
        return true;
    }

    public boolean isDeleteAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        // Order matters: a null authMgr or OBJID grants access before getAuthDlg is reached, so
        // that call never receives a null id or manager.
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_DELETE))
            allowed = true;
        return allowed;
    }

    public boolean isEditAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        // Edit is checked against ACCESS_OPEN, the same code isOpenAllowed uses.
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_OPEN))
            allowed = true;
        return allowed;
    }

    public boolean isNewAllowed() {
        boolean allowed = false;
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_NEW))
            allowed = true;
        return allowed;
    }

    public boolean isOpenAllowed() {
        boolean allowed = false;
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_OPEN))
            allowed = true;
        return allowed;
    }

    public boolean isPrintAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_PRINT))
            allowed = true;
        return allowed;
    }

    public boolean isRePrintAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_REPRN))
            allowed = true;
        return allowed;
    }

    public boolean isOpenDrawerAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        // The drawer right is requested with the literal code "DRAW" instead of a
        // LibAccessConstants entry.
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, "DRAW"))
            allowed = true;
        return allowed;
    }

    public boolean isRefreshAllowed() {
        return true;
    }

    /**
     * Picks the right by state: state 1 needs ACCESS_NEW, state 2 needs ACCESS_UPDATE, and any
     * other non-null state is refused. Example: in state 2, a user holding only the update right
     * gets true, while a user holding only the new right gets false.
     */
    public boolean isSaveAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        // state 1 = insert, state 2 = update
        if((authMgr == null || OBJID == null) || state == null || 
                (state.getState() == 1 && authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_NEW)) || 
                state.getState() == 2 && authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_UPDATE))
            allowed = true;
        return allowed;
    }

    /**
     * Lets a record that was previously a draft pass in update mode with only the new right; a
     * false previousDraft skips the getAuthDlg call. It is reached only after isEditDraftAllowed
     * has found authMgr and OBJID non-null.
     */
    private boolean checkPreviousDraft(boolean previousDraft){
        return previousDraft && authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_NEW);
    }
    
    /**
     * Same as isSaveAllowed, except that in state 2 a previous draft may also pass with
     * ACCESS_NEW. Example: state 2, previousDraft true and only the new right gives true; with
     * previousDraft false the update right is needed.
     */
    public boolean isEditDraftAllowed(boolean previousDraft){
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        if((authMgr == null || OBJID == null) || state == null || 
                (state.getState() == 1 && authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_NEW)) ||
                state.getState() == 2 && (checkPreviousDraft(previousDraft) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_UPDATE)))
            allowed = true;
        return allowed;
    }

    public boolean isVoidAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_VOID))
            allowed = true;
        return allowed;
    }

    public boolean isEnableAllowed() {
        boolean allowed = false;
        if(mediator != null)
            mediator.checkDateAccess();
        if((authMgr == null || OBJID == null) || authMgr.getAuthDlg(OBJID, LibAccessConstants.ACCESS_ENABLE))
            allowed = true;
        return allowed;
    }    
}
