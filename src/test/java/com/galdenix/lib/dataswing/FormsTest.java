/*
 * Tests for data-bound form controls and the services around forms: a combo with Long keys bound
 * to a column, text and image fields, result paging, toolbar extension actions, access checks
 * through an auth manager, a read-only grid, a table factory that consults the lookup, and help
 * routing. The static block registers the test lookup and sets the page-size property to 2 when
 * the class loads, before any test builds a paging panel, which is why the paging SQL shows LIMIT
 * 2. The table helper builds each test's data from "name:type" column specs. Objects a test adds
 * to TestLookup.CONTENT are removed within that test so the others see the lookup unchanged.
 */
package com.galdenix.lib.dataswing;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.galdenix.lib.HelpMapper;
import com.galdenix.lib.HelpMgr;
import com.galdenix.lib.HelpViewer;
import com.galdenix.lib.abstraction.BToolbarExtensionAction;
import com.galdenix.lib.data.AccessValidator;
import com.galdenix.lib.data.BDM;
import com.galdenix.lib.data.BTable;
import com.galdenix.lib.dataswing.util.TableUtil;
import com.galdenix.lib.dx.provider.BTableProvider;
import com.galdenix.lib.security.AuthMgr;
import com.galdenix.lib.security.BAuthMgr;
import com.galdenix.lib.test.TestLookup;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FormsTest {

    static {
        TestLookup.use();
        System.setProperty("pagination.limit.perpage", "2");
    }

    /**
     * Each spec splits at the colon into a column name and a number passed as the column's data
     * type. Row values are given in column order; a row shorter than the column list leaves the
     * later columns unset.
     */
    private static TableDataSet table(Object[][] rows, String... columns) {
        TableDataSet ds = new TableDataSet();
        for (String c : columns) {
            String[] nameType = c.split(":");
            ds.addColumn(new Column(nameType[0], nameType[0], Integer.parseInt(nameType[1])));
        }
        for (Object[] values : rows) {
            DataRow row = new DataRow(ds);
            for (int i = 0; i < values.length; i++) {
                Variant v = new Variant();
                // Variant.setAsObject stores each value under the data type of its column.
                v.setAsObject(values[i], ds.getColumn(i).getDataType());
                row.setVariant(ds.getColumn(i).getColumnName(), v);
            }
            ds.addRow(row);
        }
        return ds;
    }

    @Test
    void longComboWritesFollowsAndClears() {
        TableDataSet units = table(new Object[][]{{1L, "Pcs"}, {2L, "Lusin"}, {3L, "Pak"}}, "id:5", "nama:16");
        TableDataSet sale = table(new Object[][]{{"A", 1L}, {"B", null}}, "itemid:16", "unitid:5");
        JBdbComboBoxLong combo = new JBdbComboBoxLong();
        combo.setListKeyName("id");
        combo.setListDisplayName("nama");
        combo.setListDataSet(units);
        combo.setDataSet(sale);
        combo.setColumnName("unitid");
        // The combo reads the first sale row's unitid, 1, and shows its name from the unit list.
        assertEquals("Pcs", combo.getSelectedItem());
        List<Object> keys = new ArrayList<>();
        combo.addPropertyChangeListener("combokey", e -> keys.add(e.getNewValue()));

        // Choosing an item by its display text writes the matching id, 2, into the bound column.
        combo.setSelectedItem("Lusin");
        assertEquals(2L, sale.getLong("unitid"));
        assertTrue(combo.isDataValid());
        // Moving to a row whose unitid is null clears the display; writing 3 into the column
        // switches it to "Pak", so the combo follows both navigation and column changes.
        sale.goToRow(1);
        assertNull(combo.getSelectedItem());
        sale.setLong("unitid", 3L);
        assertEquals("Pak", combo.getSelectedItem());
        // the first-letter rule (the searchable list that the combo installs takes typed keys first)
        assertEquals(0, combo.createDefaultKeySelectionManager().selectionForKey('P', combo.getModel()));
        // Choosing by index writes the id of the first list row, 1.
        combo.setSelectedIndex(0);
        assertEquals(1L, sale.getLong("unitid"));

        // A null key clears the column, the display and validity, and the last "combokey" event
        // carries null.
        combo.setKeyValue(null);
        assertTrue(sale.isNull("unitid"));
        assertNull(combo.getSelectedItem());
        assertFalse(combo.isDataValid());
        assertNull(keys.get(keys.size() - 1));
        sale.goToRow(0);
        // Row 0 still shows "Lusin", the value written to it earlier.
        assertEquals("Lusin", combo.getSelectedItem());
    }

    @Test
    void textFieldShowsAndEditsItsColumn() {
        TableDataSet item = table(new Object[][]{{"A", "Apel"}, {"B", "Buku"}}, "id:16", "name:16");
        JBdbTextField field = new JBdbTextField();
        field.setDataSet(item);
        field.setColumnName("name");
        assertEquals("Apel", field.getText());
        // Moving the dataset to the next row updates the field's text.
        item.next();
        assertEquals("Buku", field.getText());
        field.setText("Buku Tulis");
        // Posting the action commits the typed text into the current row's column.
        field.postActionEvent();
        assertEquals("Buku Tulis", item.getString("name"));
    }

    @Test
    void imageFieldShowsClearsAndWrites() throws Exception {
        // A 4 by 2 image, so a width of 4 after loading shows the bytes were decoded as an image.
        BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, Color.RED.getRGB());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        TableDataSet ds = table(new Object[][]{{"A", png.toByteArray()}, {"B", null}}, "id:16", "photo:12");
        JBDBImage image = new JBDBImage();
        image.setDataSet(ds);
        image.setColumnName("photo");
        assertEquals(4, image.getImage().getWidth(null));
        ds.next();
        // A null photo gives no image rather than an error.
        assertNull(image.getImage());
        // Writes the stream into the current row, here the second, and the bytes read back must
        // equal the original PNG.
        image.setKeyValue(new ByteArrayInputStream(png.toByteArray()));
        assertArrayEquals(png.toByteArray(), ds.getInputStream("photo").readAllBytes());
        ds.first();
        assertNotNull(image.getImage());
        // Only checks that processing the image field does not throw.
        new com.galdenix.lib.session.SessionUtil().process(image);
    }

    @Test
    void pagingAcrossTwoPagesAndANewQuery() throws Exception {
        List<String> loads = new ArrayList<>();
        // The load callback records each page change; the layout argument is null here.
        PanelPaging paging = new PanelPaging(() -> loads.add("load"), new JScrollPane(), new JScrollPane(), (javax.swing.GroupLayout) null);
        // Components 0 and 1 of the panel are the previous and next buttons.
        JButton prev = (JButton) paging.getComponent(0);
        JButton next = (JButton) paging.getComponent(1);
        StringBuffer sql = new StringBuffer("SELECT * FROM item");
        paging.handlePrePagination(sql);
        // The first page adds LIMIT 2 OFFSET 0, and previous is disabled.
        assertEquals("SELECT * FROM item LIMIT 2 OFFSET 0", sql.toString());
        assertFalse(prev.isEnabled());
        next.doClick();
        // An empty task run after the click waits for the load queued by the next button.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("load"), loads);
        assertTrue(prev.isEnabled());
        StringBuilder again = new StringBuilder("SELECT * FROM item");
        paging.handlePrePagination(again);
        // The offset is the page index times the page size: second page, 1 × 2 = 2.
        assertEquals("SELECT * FROM item LIMIT 2 OFFSET 2", again.toString());
        com.borland.dx.sql.dataset.QueryDataSet page = new com.borland.dx.sql.dataset.QueryDataSet();
        page.addColumn("id", Variant.STRING);
        page.addRow(new DataRow(page));
        // A page of one row, fewer than the page size of 2, disables next.
        paging.handlePostPagination(page);
        assertFalse(next.isEnabled());

        StringBuffer other = new StringBuffer("SELECT * FROM unit");
        paging.handlePrePagination(other);
        // A query with different SQL starts again at offset 0 with previous disabled.
        assertEquals("SELECT * FROM unit LIMIT 2 OFFSET 0", other.toString());
        assertFalse(prev.isEnabled());
    }

    @Test
    void extensionActionOnlyWhileInsertingOrUpdating() {
        JBToolbar toolbar = new JBToolbar();
        BToolbarExtensionAction action = new BToolbarExtensionAction("Cetak") {
            public String[] getTargetKeys() {
                return new String[]{"SO"};
            }

            public void actionPerformed(java.awt.event.ActionEvent e) {
            }
        };
        // The test expects the action to be enabled only while the toolbar state is 1 or 2, and
        // disabled before any state is set and at 3.
        action.setToolbar(toolbar);
        assertFalse(action.isEnabled());
        toolbar.getState().setState(1);
        assertTrue(action.isEnabled());
        toolbar.getState().setState(2);
        assertTrue(action.isEnabled());
        toolbar.getState().setState(3);
        assertFalse(action.isEnabled());
    }

    @Test
    void accessValidatorAsksTheAuthMgr() {
        Set<String> allowed = Set.of("NEW", "PRN");
        // A proxy auth manager answers getAuthDlg with true only when its second argument is in
        // allowed; every other method returns null.
        AuthMgr auth = (AuthMgr) Proxy.newProxyInstance(AuthMgr.class.getClassLoader(), new Class<?>[]{AuthMgr.class},
                (proxy, method, args) -> method.getName().equals("getAuthDlg") ? allowed.contains((String) args[1]) : null);
        List<String> dateChecks = new ArrayList<>();
        BdbState state = new BdbState();
        // The first argument records each call; the test expects at least one of the checks below
        // to run it.
        AccessValidator v = new AccessValidator(() -> dateChecks.add("checked"), auth, state, "SO");
        assertTrue(v.isNewAllowed());
        assertTrue(v.isPrintAllowed());
        assertFalse(v.isDeleteAllowed());
        assertFalse(v.isVoidAllowed());
        state.setState(1);
        // Saving is allowed in state 1 but not in state 2.
        assertTrue(v.isSaveAllowed());
        state.setState(2);
        assertFalse(v.isSaveAllowed());
        assertTrue(v.isEditDraftAllowed(true));
        assertFalse(dateChecks.isEmpty());
        // With no auth manager the delete check is expected to pass.
        assertTrue(new AccessValidator(null, null, state, "SO").isDeleteAllowed());
        // With no object key the void check is expected to pass as well.
        assertTrue(new AccessValidator(null, auth, state, null).isVoidAllowed());
    }

    @Test
    void programAuthMgrFromLookup() {
        BAuthMgr mgr = new BAuthMgr() {
            public void AuthUsrObj(String u, char[] p, String m, String n, java.sql.Date d) { }
            public void AuthUsrObj(String u, String m, String n, java.sql.Date d) { }
            public boolean getAuth(String u, String m, java.util.Date d) { return false; }
            public boolean getAuth(Long u, String m, String a, java.util.Date d) { return false; }
            public void authenticateSRep(String s, char[] p) { }
            public Long getUserID() { return 1L; }
            public String getUserName() { return "budi"; }
            public Long getSRepID() { return null; }
            public String getEmail() { return null; }
            public void changePassword(String u, String o, char[] n, boolean a) { }
            public void changePasswordSRep(String s, String n) { }
            public void loginSRep(String s, char[] p) { }
            public String getObjName(String o) { return o; }
            public String getObjMnemonic(String o) { return o; }
            public void login(String u, char[] c) { }
            public void destroy() { }
            public boolean getAuthDlg(String o, String c) { return "OPN".equals(c); }
        };
        TestLookup.CONTENT.add(mgr);
        // getDefault returns the instance registered in the lookup, and isOpenAllowed goes through
        // its getAuthDlg.
        assertSame(mgr, BAuthMgr.getDefault());
        assertTrue(new AccessValidator(null, BAuthMgr.getDefault(), null, "SO").isOpenAllowed());
        TestLookup.CONTENT.remove(mgr);
    }

    @Test
    void readOnlyGridRefusesDeleteAndAppend() {
        TableDataSet ds = table(new Object[][]{{"A"}, {"B"}}, "id:16");
        JBdbTable grid = new JBdbTable();
        grid.setDataSet(ds);
        assertEquals(2, grid.getRowCount());
        // While read-only, the grid's deleteRow and appendRow actions must leave the row count at
        // 2.
        TableUtil.setReadOnlyTable(grid, true);
        grid.getActionMap().get("deleteRow").actionPerformed(null);
        grid.getActionMap().get("appendRow").actionPerformed(null);
        assertEquals(2, ds.getRowCount());
        TableUtil.setReadOnlyTable(grid, false);
        // Once writable, appendRow adds a third row and makes it current, row index 2.
        grid.getActionMap().get("appendRow").actionPerformed(null);
        assertEquals(3, grid.getRowCount());
        assertEquals(2, ds.getRow());
        grid.getActionMap().get("deleteRow").actionPerformed(null);
        assertEquals(2, ds.getRowCount());
    }

    public static class ItemTable extends BTable<Long, Object> {
        public ItemTable() {
            // A table named "item" keyed by "id", built on the default BDM.
            super(BDM.getDefault(), "item", "id", null);
        }
    }

    public static class PosItemTable extends ItemTable {
    }

    @Test
    void tableFactoryMakesTheRegisteredSubclass() {
        List<BTable> handled = new ArrayList<>();
        // With nothing registered, the factory makes the class asked for and passes the new table
        // to the callback.
        ItemTable plain = BTableProvider.createTable(ItemTable.class, handled::add);
        assertEquals(ItemTable.class, plain.getClass());
        PosItemTable registered = new PosItemTable();
        TestLookup.CONTENT.add(registered);
        // With a subclass registered, the factory makes a new instance of that subclass instead of
        // returning the registered object.
        ItemTable made = BTableProvider.createTable(ItemTable.class, handled::add);
        TestLookup.CONTENT.remove(registered);
        assertEquals(PosItemTable.class, made.getClass());
        assertNotSame(registered, made);
        // The callback sees both tables, in the order they were made.
        assertEquals(List.of(plain, made), handled);
    }

    @Test
    void helpReachesTheViewerThroughTheMapper() {
        HelpMgr help = HelpMgr.getInstance();
        List<String> shown = new ArrayList<>();
        // Without a viewer, showing help does nothing and checkHelpFile is false.
        help.showHelpWindow("SalesForm");
        assertFalse(help.checkHelpFile("SalesForm"));
        help.setHelpViewer(new HelpViewer() {
            public void showHelp(String id) { shown.add("help " + id); }
            public boolean checkHelp(String id) { return id.startsWith("h-"); }
            public void showXLS(String id) { shown.add("xls " + id); }
        });
        // A viewer without a mapper still shows nothing, so ids must come from the mapper.
        help.showHelpWindow("SalesForm");
        assertTrue(shown.isEmpty());
        help.setHelpMapper(new HelpMapper() {
            public String getHelpID(String cls) { return "h-" + cls; }
            public String getXLSID(String cls) { return "x-" + cls; }
        });
        // The mapper turns "SalesForm" into "h-SalesForm" and "x-SalesForm"; the viewer accepts
        // ids starting with "h-", so checkHelpFile becomes true.
        help.showHelpWindow("SalesForm");
        help.showXLSWindow("SalesForm");
        assertTrue(help.checkHelpFile("SalesForm"));
        assertEquals(List.of("help h-SalesForm", "xls x-SalesForm"), shown);
    }
}
