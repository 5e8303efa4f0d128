package com.galdenix.lib.security;

import java.sql.Date;

/**
 * A program's user authentication and access rights; BAuthMgr is the base a program extends.
 */
public interface AuthMgr {

    void AuthUsrObj(String userName, char[] password, String objMnemonic, String objName, Date transDate)
            throws Exception;

    void AuthUsrObj(String userName, String objMnemonic, String objName, Date transDate) throws Exception;

    boolean getAuth(String userName, String objMnemonic, java.util.Date transDate);

    boolean getAuth(Long userId, String objMnemonic, String action, java.util.Date transDate);

    void authenticateSRep(String sRepName, char[] password) throws Exception;

    Long getUserID();

    String getUserName();

    Long getSRepID();

    String getEmail();

    void changePassword(String userName, String oldPassword, char[] newPassword, boolean active) throws Exception;

    void changePasswordSRep(String sRepName, String newPassword) throws Exception;

    void loginSRep(String sRepName, char[] password) throws Exception;

    String getObjName(String objId);

    String getObjMnemonic(String objName);

    void login(String userName, char[] cs) throws Exception;

    void loginByEmail(String email, char[] password) throws Exception;

    void loginByPIN(String pin) throws Exception;

    void destroy();

    /**
     * Whether the current user may do the access (DEL, OPN, NEW, UPD, PRN, REPRN, DRAW, VOI, ENB)
     * on the object, asking for another user's authorisation where the program does so.
     */
    boolean getAuthDlg(String objId, String accessCode);
}
