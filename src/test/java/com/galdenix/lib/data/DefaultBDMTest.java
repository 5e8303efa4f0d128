/*
 * Checks that BDM.getDefault falls back to a DummyDM with a closed database when no BDM is
 * registered, and that createInstance then gives null.
 */
package com.galdenix.lib.data;

import static org.junit.jupiter.api.Assertions.*;

import com.galdenix.lib.data.dummy.DummyDM;

import org.junit.jupiter.api.Test;

class DefaultBDMTest {

    @Test
    void dummyWhenNoBDMIsRegistered() {
        BDM bdm = BDM.getDefault();
        assertTrue(bdm instanceof DummyDM);
        assertFalse(bdm.getDatabase().isOpen());
        assertNull(BDM.createInstance());
    }
}
