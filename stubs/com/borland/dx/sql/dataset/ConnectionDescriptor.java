/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

/** Where and as whom a Database connects, and which JDBC driver class it loads. */
public class ConnectionDescriptor {
    private final String url;
    private final String userName;
    private final String password;
    private final boolean promptPassword;
    private final String driver;

    public ConnectionDescriptor(String url, String userName, String password, boolean promptPassword, String driver) {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.promptPassword = promptPassword;
        this.driver = driver;
    }

    public String getConnectionURL() { return url; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public boolean isPromptPassword() { return promptPassword; }
    public String getDriver() { return driver; }
}
