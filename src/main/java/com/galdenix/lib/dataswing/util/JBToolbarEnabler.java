/*
 * Contract for setting a toolbar button's enabled state from its label, an AuthMgr, a company id,
 * a BdbState, a feature id and an access flag. The BUTTON_ constants give keys for the new, save,
 * edit, void and delete buttons.
 */
package com.galdenix.lib.dataswing.util;

import com.galdenix.lib.dataswing.BdbState;
import com.galdenix.lib.security.AuthMgr;

import javax.swing.JButton;

public interface JBToolbarEnabler {

    public String BUTTON_NEW = "BUTTON_NEW";

    public String BUTTON_SAVE = "BUTTON_SAVE";

    public String BUTTON_EDIT = "BUTTON_EDIT";

    public String BUTTON_VOID = "BUTTON_VOID";

    public String BUTTON_DELETE = "BUTTON_DELETE";

    public void setEnableToolbarButton(JButton button, String textBtn, AuthMgr authMgr,
                                       String companyId, BdbState bdbState, String feature_id,
                                       boolean isValidAccess);
}
