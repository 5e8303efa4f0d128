/*
 * Runs the data layer against a fresh MemDM built in setUp for each test. BTable loads, saves,
 * finds and caches rows; BQuery and BQueryList run free SQL; BProcSimple and SPMgr run stored
 * procedures and manage transactions; the numbering and status routines use the schema's transno,
 * usrauth, rpt and rband tables; and connection checks post events on the EventBus. A test that
 * needs BDM.getDefault adds its MemDM to TestLookup and removes it again.
 */
package com.galdenix.lib.data;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.Variant;
import com.galdenix.lib.SPMgr;
import com.galdenix.lib.event.DatabaseReconnectedEvent;
import com.galdenix.lib.event.UnexpectedConnectionClosed;
import com.galdenix.lib.notification.Notification;
import com.galdenix.lib.test.MemDM;
import com.galdenix.lib.test.TestLookup;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DataLayerTest {

    static {
        TestLookup.use();
    }

    private MemDM dm;

    @BeforeEach
    void setUp() throws Exception {
        dm = new MemDM();
        dm.exec("CREATE TABLE item (id VARCHAR(20) PRIMARY KEY, name VARCHAR(40), qty INT, price DECIMAL(12,2))");
        dm.exec("INSERT INTO item VALUES ('A', 'Apel', 5, 1500.00), ('B', 'Buku', 2, 12000.00)");
        dm.exec("CREATE TABLE unit (id BIGINT PRIMARY KEY, name VARCHAR(20))");
        dm.exec("INSERT INTO unit VALUES (1, 'Pcs'), (2, 'Lusin')");
        dm.exec("CREATE TABLE doc (trxno VARCHAR(20) PRIMARY KEY, memo VARCHAR(40))");
        // transno is not created here, so the MemDM schema already holds it; this DOC row is the
        // counter behind D-00001 and the numbers after it.
        dm.exec("INSERT INTO transno VALUES ('DOC', 'D-', 0)");
    }

    /**
     * Lists query rows keyed by their name column, each turned by convertRow into id:price text;
     * find just opens the protected lookup to the test.
     */
    private static class ItemList extends BQueryList<String> {
        ItemList(BDM bdm) {
            super(bdm, "name");
        }

        @Override
        public String convertRow(DataRow row) {
            return row.getString("id") + ":" + row.getBigDecimal("price");
        }

        String find(String name) {
            return lookup(name);
        }
    }

    @Test
    void tableRoundTripWritesInsertsEditsAndDeletes() throws Exception {
        BTable<Object, Object> item = new BTable<>(dm, "item", "id", null);
        item.Load(null, "id");
        assertEquals(2, item.getRowCount());
        item.New();
        item.setString("id", "C");
        item.setString("name", "Cabai");
        item.setInt("qty", 7);
        item.setBigDecimal("price", new BigDecimal("800.00"));
        // saveChanges writes the new row as an INSERT, which the check then reads back through
        // plain SQL.
        item.saveChanges();
        assertEquals("Cabai", dm.value("SELECT name FROM item WHERE id='C'"));

        item.LoadID("A");
        assertEquals(1, item.getRowCount());
        item.setString("name", "Apel Merah");
        item.saveChanges();
        assertEquals("Apel Merah", dm.value("SELECT name FROM item WHERE id='A'"));

        item.LoadID("B");
        item.getDataSet().deleteRow();
        item.saveChanges();
        // COUNT(*) comes back as some Number type, so it is compared through longValue.
        assertEquals(0L, ((Number) dm.value("SELECT COUNT(*) FROM item WHERE id='B'")).longValue());

        BTable<Long, Object> unit = new BTable<>(dm, "unit", "id", null);
        unit.LoadID(2L);
        assertEquals("Lusin", unit.getString("name"));

        // By now A has qty 5, B is deleted and C has qty 7, so the filter loads 2 rows and both
        // get qty 9.
        item.Load("qty > 1", "id");
        item.setLongAllRows("qty", 9L);
        item.saveChanges();
        assertEquals(2L, ((Number) dm.value("SELECT COUNT(*) FROM item WHERE qty=9")).longValue());
    }

    @Test
    void autoNumbersAreTakenInsideTheSave() throws Exception {
        // The fourth argument names trxno as the numbered column, and setTransCode picks the DOC
        // counter in transno.
        BTable<String, Object> doc = new BTable<>(dm, "doc", "trxno", "trxno");
        doc.setTransCode("DOC");
        doc.Load();
        for (String memo : new String[]{"pertama", "kedua"}) {
            doc.New();
            // AUTO is a placeholder that the save replaces with the next numbers, in the order the
            // rows were added.
            doc.setString("trxno", "AUTO");
            doc.setString("memo", memo);
        }
        doc.saveChanges();
        assertEquals("D-00001", dm.value("SELECT trxno FROM doc WHERE memo='pertama'"));
        assertEquals("D-00002", dm.value("SELECT trxno FROM doc WHERE memo='kedua'"));
        // No transaction is left open, so the save opened and closed its own around the numbering
        // and the inserts.
        assertFalse(dm.isTransactionStarted());

        doc.New();
        doc.setString("trxno", "D-00002");
        // A row given D-00002 collides with the stored key; the save throws and the table keeps
        // its two committed rows.
        assertThrows(Exception.class, doc::saveChanges);
        assertEquals(2L, ((Number) dm.value("SELECT COUNT(*) FROM doc")).longValue());
    }

    @Test
    void findsAndCachedRows() throws Exception {
        BTable<String, Object> item = new BTable<>(dm, "item", "id", null);
        item.Load(null, "id");
        // find scans the loaded rows for a value in one column and returns another column of the
        // match, or null when none matches.
        assertEquals("Buku", item.find("id", "B", "name"));
        assertNull(item.find("id", "Z", "name"));
        assertEquals(5L, item.findLong("name", "Apel", "qty"));
        assertEquals("A", item.find(new String[]{"name", "qty"}, List.of("Apel", 5L), "id"));
        item.ColumnHide("qty");
        assertEquals(0, item.getDataSet().getColumn("qty").getVisible());
        item.UpdateColumn("name", "X");
        assertEquals("X", item.getString("name"));
        // The finds and UpdateColumn leave the cursor on the first row.
        assertEquals(0, item.getDataSet().getRow());

        BTable<String, Object> cache = new BTable<>(dm, "item", "id", null);
        // This table was never loaded: getVariant fetches the matching row from the database and
        // keeps it in a cache.
        assertEquals(new BigDecimal("12000.00"), cache.getVariant("id", "B", "price").getBigDecimal());
        dm.exec("UPDATE item SET price = 1 WHERE id = 'B'");
        // findCache still gives the old price after the UPDATE, so the row comes from the cache
        // and is not read again.
        assertEquals(new BigDecimal("12000.00"), cache.findCache("id", "B").getBigDecimal("price"));
        // A blank key gives Java null, while an unknown key gives a Variant that holds null.
        assertNull(cache.getVariant("id", " ", "price"));
        assertTrue(cache.getVariant("id", "NO-SUCH", "price").isNull());
        // a row that can't be loaded gives the database's error, not a NullPointerException
        com.borland.dx.dataset.DataSetException failed = assertThrows(com.borland.dx.dataset.DataSetException.class,
                () -> cache.getVariant("nosuchcolumn", "Q", "price"));
        assertTrue(failed.getMessage().toUpperCase().contains("NOSUCHCOLUMN"), failed.getMessage());
    }

    @Test
    void freeQueryAndListLookup() {
        BQuery q = new BQuery(dm);
        q.setBaseSQL("SELECT id, name, price FROM item");
        // createDataSet with only the base SQL gives an empty data set that already has its
        // columns.
        q.createDataSet();
        assertEquals(0, q.getDataSet().getRowCount());
        assertNotNull(q.getDataSet().getColumn("price"));
        q.AddCalcColumn("total", "Total", Variant.BIGDECIMAL);
        q.setSQL("SELECT id, name, price FROM item ORDER BY id");
        q.open();
        assertEquals(2, q.getDataSet().getRowCount());
        // The calculated column is not resolvable, so it stays out of any write back, yet it can
        // still hold a value.
        assertFalse(q.getDataSet().getColumn("total").isResolvable());
        q.getDataSet().setBigDecimal("total", BigDecimal.TEN);

        ItemList list = new ItemList(dm);
        list.setSQL("SELECT id, name, price FROM item ORDER BY id");
        list.open();
        assertEquals("B:12000.00", list.find("Buku"));
        // A second lookup of the same name gives the same row; a name not in the list gives null.
        assertEquals("B:12000.00", list.find("Buku"));
        assertNull(list.find("Tidak ada"));
    }

    @Test
    void proceduresAndFunctionsRunWithTheirParameters() throws Exception {
        // The procedure returns one row with ErrNo and ErrMsg and updates qty only when pqty is
        // not negative.
        dm.exec("CREATE PROCEDURE spItemQty(IN pid VARCHAR(20), IN pqty INT) MODIFIES SQL DATA DYNAMIC RESULT SETS 1 "
                + "BEGIN ATOMIC DECLARE res CURSOR WITH RETURN FOR SELECT CASE WHEN pqty < 0 THEN 1 ELSE 0 END AS ErrNo, "
                + "CASE WHEN pqty < 0 THEN 'Qty negatif' ELSE 'OK' END AS ErrMsg FROM (VALUES(0)); "
                + "IF pqty >= 0 THEN UPDATE item SET qty = pqty WHERE id = pid; END IF; OPEN res; END");
        BProcSimple<String> sp = new BProcSimple<>(dm, "spItemQty", "pid", Variant.STRING) {
        };
        // Declaring only the ID parameter pid gives a call string with one placeholder.
        assertEquals("{ call spItemQty(?)}", sp.getProcedure().getQueryString());
        BProcSimple<String> proc = new BProcSimple<>(dm, "spItemQty");
        proc.paramAdd("pid", Variant.STRING, BProcSimple.PARAM_IN);
        proc.paramAdd("pqty", Variant.INT, BProcSimple.PARAM_IN);
        proc.initParams();
        proc.setID(null);
        proc.paramSetString("pid", "A");
        proc.paramSetValue("pqty", intVariant(3));
        SPMgr.getInstance().runSP(proc);
        assertEquals(0, proc.getErrNo());
        assertEquals(3, dm.value("SELECT qty FROM item WHERE id='A'"));

        proc.paramSetValue("pqty", intVariant(-1));
        Exception refused = assertThrows(Exception.class, proc::execute);
        assertTrue(refused.getMessage().contains("Qty negatif"));
        // The refusal is recorded with error number 313, not the 1 from the procedure's result
        // row, while the message carries its ErrMsg.
        assertEquals(313, proc.getErr().getErrNo());

        BFuncSimple fn = new FTransNoGet(dm, "DOC");
        fn.execute();
        assertEquals("D-00001", fn.getString(0));
        // Each call advances the same DOC counter by one, with or without the flags, date and
        // branch arguments.
        assertEquals("D-00002", new FTransNoGet(dm, "DOC").getNewNo());
        assertEquals("D-00003", new FTransNoGet(dm, "DOC", false, true).getNewNo(null, "B01"));
        assertEquals("D-00004", new FTransNoGet(dm, "DOC", true).getNewNo(new java.util.Date()));
        dm.exec("UPDATE transno SET lastno = 99999 WHERE noid = 'DOC'");
        // After last number 99999 the next is D-100000: the number is padded to five digits but
        // grows past them.
        assertEquals("D-100000", new FTransNoGet(dm, "DOC", true, true).getNewNo(new java.util.Date(), "B01"));
    }

    @Test
    void runSPCommitsOrRollsBackOnlyItsOwnTransaction() throws Exception {
        // spSetName updates the name before it returns its result row, so a refused call has
        // already changed the row and only a rollback undoes it.
        dm.exec("CREATE PROCEDURE spSetName(IN pid VARCHAR(20), IN pname VARCHAR(40)) MODIFIES SQL DATA DYNAMIC RESULT SETS 1 "
                + "BEGIN ATOMIC DECLARE res CURSOR WITH RETURN FOR SELECT CASE WHEN pname = 'X' THEN 9 ELSE 0 END AS ErrNo, "
                + "'Nama X ditolak' AS ErrMsg FROM (VALUES(0)); UPDATE item SET name = pname WHERE id = pid; OPEN res; END");
        BProcSimple<String> sp = new BProcSimple<>(dm, "spSetName");
        sp.paramAdd("pid", Variant.STRING, BProcSimple.PARAM_IN);
        sp.paramAdd("pname", Variant.STRING, BProcSimple.PARAM_IN);
        sp.initParams();
        sp.paramSetString("pid", "A");
        sp.paramSetString("pname", "Anggur");
        SPMgr.getInstance().runSP(sp);
        // With no transaction open beforehand, runSP commits and leaves none open.
        assertFalse(dm.isTransactionStarted());
        assertEquals("Anggur", dm.value("SELECT name FROM item WHERE id='A'"));

        sp.paramSetString("pname", "X");
        assertThrows(Exception.class, () -> SPMgr.getInstance().runSP(sp));
        // ErrNo 9 for the name X makes runSP throw, and the name is still Anggur, so runSP rolled
        // back its own transaction.
        assertEquals("Anggur", dm.value("SELECT name FROM item WHERE id='A'"));

        dm.begin();
        sp.paramSetString("pname", "Alpukat");
        SPMgr.getInstance().runSP(sp);
        // Inside a transaction the caller began, runSP neither commits nor ends it, and the
        // caller's rollback then undoes Alpukat.
        assertTrue(dm.isTransactionStarted());
        dm.rollback();
        dm.end();
        assertEquals("Anggur", dm.value("SELECT name FROM item WHERE id='A'"));
    }

    @Test
    void numberingAndStatusRoutinesOfTheSchema() throws Exception {
        // Adding dm to the lookup makes it BDM.getDefault, which the routines built without a BDM
        // use; the finally block takes it out so later tests don't see it.
        TestLookup.CONTENT.add(dm);
        try {
            assertSame(dm, BDM.getDefault());
            assertEquals("D-00001", new HFTransNoGet(dm, "DOC").getNewNo(null, 1L, 2L));
            assertEquals("D-00002", new HFTransNoGet("DOC").getNewNo());

            dm.exec("INSERT INTO usrauth VALUES ('budi', 'SO', 'NEW')");
            spUsrAuth auth = new spUsrAuth();
            // The usrauth row grants budi NEW on SO but not DEL, so the DEL check fails and its
            // message names the refused action.
            auth.execute("budi", "SO", "NEW");
            assertEquals("SUCCESS", auth.getStatus());
            auth.execute("budi", "SO", "DEL");
            assertEquals("FAILED", auth.getStatus());
            assertTrue(auth.getMessage().contains("DEL"));

            dm.exec("INSERT INTO rpt (rptid, rptdesc) VALUES ('NOTA', 'Nota')");
            dm.exec("INSERT INTO rband VALUES ('NOTA', 1, 'DETAIL', '&name', NULL)");
            fCopyRpt copy = new fCopyRpt();
            // fCopyRpt copies the report header under the new id and description together with its
            // bands; copying onto an id that exists reports FAILED instead of throwing.
            copy.execute("NOTA", "NOTA2", "Nota kedua");
            assertEquals("SUCCESS", copy.getStatus());
            assertEquals("Nota kedua", dm.value("SELECT rptdesc FROM rpt WHERE rptid='NOTA2'"));
            assertEquals("&name", dm.value("SELECT bandtext FROM rband WHERE rptid='NOTA2'"));
            copy.execute("NOTA", "NOTA2", "lagi");
            assertEquals("FAILED", copy.getStatus());
        } finally {
            TestLookup.CONTENT.remove(dm);
        }
    }

    @Test
    void connectionEventsAndRegistry() throws Exception {
        List<Object> events = new ArrayList<>();
        EventSubscriber<Object> subscriber = events::add;
        // Strong subscriptions keep the method-reference subscriber from being collected while the
        // test runs.
        EventBus.subscribeStrongly(DatabaseReconnectedEvent.class, subscriber);
        EventBus.subscribeStrongly(Notification.class, subscriber);
        EventBus.subscribeStrongly(UnexpectedConnectionClosed.class, subscriber);

        assertTrue(dm.getDatabase(true).isOpen());
        assertTrue(events.isEmpty());
        dm.reconnect();
        assertTrue(dm.getDatabase().isOpen());
        // Waiting on an empty task lets events already queued on the Swing event thread be
        // delivered before the check.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        // reconnect posts a DatabaseReconnectedEvent and then a Notification, in that order.
        assertEquals(List.of(DatabaseReconnectedEvent.class, Notification.class), events.stream().map(Object::getClass).toList());
        // a connection that no longer answers SELECT 1 is reported and opened again
        dm.exec("SET DATABASE SQL SYNTAX PGS FALSE");
        assertTrue(dm.getDatabase(true).isOpen());
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        // The third event is the UnexpectedConnectionClosed report, with an auto-close time of
        // 5000.
        assertEquals(5000, ((UnexpectedConnectionClosed) events.get(2)).getAutoCloseTime());

        // another session shuts the database down: the next check opens a new connection
        Path dir = Files.createTempDirectory("bdm");
        MemDM fileDm = new MemDM() {
            @Override
            public String getUrl() {
                return "jdbc:hsqldb:file:" + dir.resolve("db");
            }
        };
        fileDm.exec("CREATE TABLE unit (id BIGINT PRIMARY KEY, name VARCHAR(20))");
        try (Connection other = DriverManager.getConnection(fileDm.getUrl(), "SA", "")) {
            // SHUTDOWN from a second connection closes the file database for every session,
            // fileDm's included.
            other.createStatement().execute("SHUTDOWN");
        }
        fileDm.getDatabase(true);
        // Loading the table shows that the reopened connection works and that the file database
        // still holds the table.
        new BTable<Long, Object>(fileDm, "unit", "id", null).Load();

        DbManager.registerDM(dm, "default");
        // getDM without a name returns the DM registered as default, and a name never registered
        // gives null.
        assertSame(dm, DbManager.getDM());
        assertNull(DbManager.getDM("other"));
    }

    private static Variant intVariant(int value) {
        Variant v = new Variant();
        v.setInt(value);
        return v;
    }
}
