/*
 * Shows that a BDM which is not the lookup's default keeps its own transaction while the default's
 * connection is reset.
 */
package com.galdenix.lib.data;

import static org.junit.jupiter.api.Assertions.*;

import com.galdenix.lib.test.MemDM;
import com.galdenix.lib.test.TestLookup;

import org.junit.jupiter.api.Test;

class BranchBDMTest {

    static {
        TestLookup.use();
    }

    @Test
    void aBDMThatIsNotTheDefaultSavesAndCommitsInItsOwnDatabase() throws Exception {
        MemDM headOffice = new MemDM();
        TestLookup.CONTENT.add(headOffice);
        MemDM branch = new MemDM();
        branch.exec("CREATE TABLE unit (id BIGINT PRIMARY KEY, name VARCHAR(20))");
        BTable<Long, Object> unit = new BTable<>(branch, "unit", "id", null);
        unit.Load();
        branch.begin();
        unit.New();
        unit.setLong("id", 3L);
        unit.setString("name", "Kodi");
        branch.addTransaction(unit.getDataSet());
        branch.saveTransaction();
        assertSame(headOffice, BDM.getDefault());
        // resetConnection closes the default's database, as the later assertFalse shows, yet the
        // branch still commits its saved row.
        BDM.resetConnection();
        branch.commit();
        branch.end();
        assertFalse(headOffice.database.isOpen());
        assertEquals("Kodi", branch.value("SELECT name FROM unit WHERE id = 3"));
    }
}
