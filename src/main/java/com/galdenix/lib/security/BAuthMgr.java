/*
 * Base class for the authentication and authorization manager. Subclasses implement the AuthMgr
 * operations: login, permission checks per object and transaction date, password changes, and the
 * current user's details. getDefault finds the registered subclass through the NetBeans Lookup.
 * setTransDate, loginByEmail and loginByPIN do nothing here, so a subclass overrides them only
 * where it supports them.
 */
package com.galdenix.lib.security;

import java.sql.Date;

import org.openide.util.Lookup;

public abstract class BAuthMgr implements AuthMgr {
    
    private static BAuthMgr singleton;
    
    public static synchronized BAuthMgr getDefault() {
        if (null == singleton) {
            // The lookup result is cached after the first non-null find. While no implementation
            // is registered, this returns null and looks again on each call.
            singleton = Lookup.getDefault().lookup(BAuthMgr.class);
        }
        
        return singleton;
    }
    
    public void setTransDate(Date transDate) {
        // default
    }
    
    @Override
    public abstract void AuthUsrObj(String userName, char[] password, String objMnemonic, String objName, Date transDate) 
            throws Exception;
    
    @Override
    public abstract void AuthUsrObj(String userName, String objMnemonic, String objName, Date transDate) 
            throws Exception;
    
    @Override
    public abstract boolean getAuth(String userName, String objMnemonic, java.util.Date transDate);
    
    @Override
    public abstract boolean getAuth(Long userId, String objMnemonic, String action, java.util.Date transDate);
    
    @Override
    public abstract void authenticateSRep(String sRepName, char[] password) throws Exception;
    
    @Override
    public abstract Long getUserID();
    
    @Override
    public abstract String getUserName();
    
    @Override
    public abstract Long getSRepID();
    
    @Override
    public abstract String getEmail();
    
    @Override
    public abstract void changePassword(String userName, String oldPassword,
            char[] newPassword, boolean active) throws Exception;
    
    @Override
    public abstract void changePasswordSRep(String sRepName, String newPassword) throws Exception;
    
    @Override
    public abstract void loginSRep(String sRepName, char[] password) throws Exception;
    
    @Override
    public abstract String getObjName(String objId);
    
    @Override
    public abstract String getObjMnemonic(String objName);
    
    @Override
    public abstract void login(String userName, char[] cs) throws Exception;
    
    @Override
    public void loginByEmail(String email, char[] password) throws Exception {
        // do nothing
    }
    
    @Override
    public void loginByPIN(String pin) throws Exception {
        // do nothing
    }
    
    @Override
    public abstract void destroy();
    
}
