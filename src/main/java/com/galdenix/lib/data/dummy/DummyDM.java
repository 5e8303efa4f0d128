package com.galdenix.lib.data.dummy;

import com.galdenix.lib.data.BDM;

/**
 * The BDM used when a program registers none: it has no database and opens nothing.
 */
public class DummyDM extends BDM {

    @Override
    protected void Database_Open() {
    }

    @Override
    public String getHostname() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public String getPassword() {
        return null;
    }

    @Override
    public String getUrl() {
        return null;
    }

    @Override
    public String getDbName() {
        return null;
    }
}
