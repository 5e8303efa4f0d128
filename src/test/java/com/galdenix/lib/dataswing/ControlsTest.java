/*
 * Swing tests for the look-up controls: key-and-display combos, pickers with a text field and a
 * dialog for string and long keys, an authenticator found through the lookup that fixes a picker's
 * key inside a chosen window, and the JBSQL filter builders that read these controls. The static
 * block registers the test lookup once, before any test builds a control. setUp rebuilds a two-row
 * list table for each test and skips the test on a machine without a display. A user's pick in a
 * dialog is simulated by a one-shot Swing timer started as the dialog is shown, so the pick
 * arrives while the dialog is open and the call that opened it sees that key.
 */
package com.galdenix.lib.dataswing;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.galdenix.lib.abstraction.BAuthPickerAuthenticator;
import com.galdenix.lib.data.JBSQL;
import com.galdenix.lib.test.TestLookup;

import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ControlsTest {

    static {
        // Runs when the class is loaded, so controls built by any test find the test lookup,
        // including content that a test adds to TestLookup.CONTENT.
        TestLookup.use();
    }

    /**
     * Code-to-name table shared by the fixture rows and ItemPicker.getDescription, so a code typed
     * into a picker and the name in the list agree. Map.get gives null for a code with no entry.
     */
    private static final Map<String, String> NAMES = Map.of("A", "Apel", "B", "Buku", "C", "Cabai");

    /** Has the user of a look-up dialog that is opening pick id a moment later. */
    static <T> void pickSoon(JBLookupDialog<T> dialog, T id) {
        // Started before super.setVisible, and with a 150 ms delay, so the timer fires on the
        // event thread once the dialog is already showing.
        Timer t = new Timer(150, e -> dialog.setSelectedID(id));
        t.setRepeats(false);
        t.start();
    }

    /** A look-up list whose user picks a row a moment after it opens. */
    static class ItemDialog extends JBDialog {
        /**
         * The code this dialog picks when shown; "B" is what the F1 step of the picker test
         * expects.
         */
        String pick = "B";

        @Override
        public void setVisible(boolean visible) {
            // Only showing starts a pick; hiding the dialog must not start another timer.
            if (visible) {
                pickSoon(this, pick);
            }
            super.setVisible(visible);
        }
    }

    static class ItemPicker extends JBPickerPOS {
        @Override
        public JBDialog getDefaultDialog() {
            return new ItemDialog();
        }

        @Override
        protected String getDescription(String id) {
            // An empty picker asks for the description of null, which gives null here; unknown
            // codes also give null through Map.get.
            return id == null ? null : NAMES.get(id);
        }
    }

    static class UnitPicker extends JBPickerPOSLong {
        @Override
        public JBDialogLong getDefaultDialog() {
            return new JBDialogLong();
        }

        @Override
        protected String getDescription(Long key) {
            return key == null ? null : "Satuan " + key;
        }

        @Override
        protected String getCode(Long key) {
            // Codes are "U" followed by the key, so 7 shows as "U7"; a null key shows as an empty
            // string.
            return key == null ? "" : "U" + key;
        }

        @Override
        protected Long getID(String code) {
            // Inverse of getCode: "U7" becomes 7L; a code not starting with "U" maps to null.
            return code.startsWith("U") ? Long.valueOf(code.substring(1)) : null;
        }
    }

    private TableDataSet list;

    @BeforeEach
    void setUp() {
        // Every test here builds real Swing components, so without a display the test is skipped
        // rather than failed.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        // A fresh table per test keeps rows added by one test, such as "C", out of the others.
        list = new TableDataSet();
        list.addColumn(new Column("branchid", "Cabang", Variant.STRING));
        list.addColumn(new Column("id", "Id", Variant.LONG));
        list.addColumn(new Column("nama", "Nama", Variant.STRING));
        list.addColumn(new Column("status", "Status", Variant.STRING));
        // Each row holds the code in branchid, a numeric key in id, the matching name from NAMES
        // and a status that serves as a second display column.
        addItem("A", 1, "SUDAH");
        addItem("B", 2, "BELUM");
    }

    private void addItem(String kode, long id, String status) {
        // The DataRow is built against list's columns so its column names match; addRow then puts
        // it in the table.
        DataRow row = new DataRow(list);
        row.setString("branchid", kode);
        row.setLong("id", id);
        row.setString("nama", NAMES.get(kode));
        row.setString("status", status);
        list.addRow(row);
    }

    private static void press(java.awt.Component c, int key) {
        // The event goes straight to the component's key listeners rather than through the event
        // queue, so the handler runs at once on the calling thread and needs no focus.
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    @Test
    void lookupComboGivesAndTakesKeysInBothDisplays() throws Exception {
        JBComboBox combo = new JBComboBox();
        combo.setListDataSet(list);
        combo.setListDisplayName("nama");
        // With only the display column set the combo stays empty; it fills once the key column is
        // also set, giving two items.
        assertEquals(0, combo.getItemCount());
        combo.setListKeyName("branchid");
        assertEquals(2, combo.getItemCount());
        combo.setSelectedItem(combo.getItemAt(1));
        assertEquals("B", combo.getKeyValue());
        combo.setKeyValue("A");
        assertEquals("Apel", combo.getSelectedItem());
        // DELETE is expected to clear the selection so that the key becomes null.
        press(combo, KeyEvent.VK_DELETE);
        assertNull(combo.getKeyValue());

        // "C" is added after the combo was filled; closing and reopening the list is what lets
        // setKeyValue find it.
        addItem("C", 3, "LAIN");
        list.close();
        list.open();
        combo.setKeyValue("C");
        assertEquals("C", combo.getKeyValue());

        // With two display columns the items become HTML text, which is why the third item is
        // checked for ending in "LAIN</html>" instead of compared as plain text.
        combo.setListDisplayName("nama", "status");
        for (String key : new String[]{"A", "B", "C"}) {
            combo.setKeyValue(key);
            assertEquals(key, combo.getKeyValue());
        }
        assertTrue(combo.getItemAt(2).toString().endsWith("LAIN</html>"), combo.getItemAt(2).toString());

        // The long combo is configured display first, key second and dataset last, the reverse of
        // the string combo, and still fills; its keys are the Long ids, so item 0 maps to 1L.
        JBComboBoxLong longCombo = new JBComboBoxLong();
        longCombo.setListDisplayName("nama", "status");
        longCombo.setListKeyName("id");
        longCombo.setListDataSet(list);
        longCombo.setKeyValue(2L);
        assertEquals(2L, longCombo.getKeyValue());
        longCombo.setSelectedItem(longCombo.getItemAt(0));
        assertEquals(1L, longCombo.getKeyValue());
    }

    @Test
    void pickerFollowsEnterF4AndItsDialog() throws Exception {
        // One empty row gives the picker a current row to write itemid into.
        TableDataSet sale = new TableDataSet();
        sale.addColumn(new Column("itemid", "Barang", Variant.STRING));
        sale.addRow(new DataRow(sale));
        ItemPicker picker = new ItemPicker();
        List<String> events = new ArrayList<>();
        picker.addActionListener(e -> events.add(e.getActionCommand()));
        // The picker is expected to fire its "pickerkey" property change before the PICKER_CHANGED
        // action, as the order of the events list shows.
        picker.addPropertyChangeListener("pickerkey", e -> events.add("pickerkey=" + e.getNewValue()));
        // Run on the event thread and wait, so the picker's listeners and the write to sale have
        // finished before the asserts.
        SwingUtilities.invokeAndWait(() -> {
            picker.setDataSet(sale);
            picker.setColumnName("itemid");
            JTextField txt = (JTextField) picker.getTextIDComponent();
            txt.setText("A");
            // Acts as Enter in the text field: code "A" becomes the key, is described as Apel and
            // is written to the current row of sale.
            txt.postActionEvent();
        });
        assertEquals("A", picker.getKeyValue());
        assertEquals("A", sale.getString("itemid"));
        assertTrue(picker.isDataValid());
        assertTrue(picker.getDescription().contains("Apel"));
        assertEquals(List.of("pickerkey=A", "PICKER_CHANGED"), events);

        // F4 clears the key and the bound column and makes the picker's data invalid.
        SwingUtilities.invokeAndWait(() -> press(picker.getTextIDComponent(), KeyEvent.VK_F4));
        assertNull(picker.getKeyValue());
        assertTrue(sale.isNull("itemid"));
        assertFalse(picker.isDataValid());

        // F1 opens the ItemDialog, whose timer picks "B" while it shows; the pick is written to
        // sale as well.
        SwingUtilities.invokeAndWait(() -> press(picker.getTextIDComponent(), KeyEvent.VK_F1));
        assertEquals("B", picker.getKeyValue());
        assertEquals("B", sale.getString("itemid"));

        StringBuffer sql = new StringBuffer();
        // A string key is quoted, and on an empty buffer no AND is put in front.
        JBSQL.ANDFilterPicker(sql, "itemid", picker);
        assertEquals("itemid='B'", sql.toString());

        // An empty code counts as no key: the key becomes null and invalid, but the last property
        // event carries "" as its new value, giving "pickerkey=".
        SwingUtilities.invokeAndWait(() -> picker.setKeyValue(""));
        assertFalse(picker.isDataValid());
        assertNull(picker.getKeyValue());
        assertEquals("pickerkey=", events.get(events.size() - 1));

        // the dialog's return-to-last, off while it shows, is back on after
        picker.getDialog().setReturnToLast(true);
        SwingUtilities.invokeAndWait(() -> press(picker.getTextIDComponent(), KeyEvent.VK_F1));
        assertEquals("B", picker.getKeyValue());
        assertTrue(picker.getDialog().isReturnToLast());
    }

    @Test
    void longPickerHoldsItsKey() throws Exception {
        // This picker has no dataset, so the key lives only in the picker.
        UnitPicker picker = new UnitPicker();
        SwingUtilities.invokeAndWait(() -> {
            JTextField txt = (JTextField) picker.getTextIDComponent();
            // getID turns "U7" into 7L, and the text shown is rebuilt from it by getCode.
            txt.setText("U7");
            txt.postActionEvent();
        });
        assertEquals(7L, picker.getKeyValue());
        assertEquals("U7", picker.getTxtIDText());
        assertTrue(picker.isDataValid());
        // The buffer already holds a condition, so AND is added; a Long key is written without
        // quotes.
        StringBuffer sql = new StringBuffer("aktif=true");
        JBSQL.ANDFilterPicker(sql, "unitid", picker);
        assertEquals("aktif=true AND unitid=7", sql.toString());
        SwingUtilities.invokeAndWait(() -> press(picker.getTextIDComponent(), KeyEvent.VK_F4));
        assertNull(picker.getKeyValue());
        assertFalse(picker.isDataValid());

        // Replaces the default dialog with one that picks 9 as soon as it is shown.
        JBDialogLong units = new JBDialogLong() {
            @Override
            public void setVisible(boolean visible) {
                if (visible) {
                    pickSoon(this, 9L);
                }
                super.setVisible(visible);
            }
        };
        units.setReturnToLast(true);
        picker.setDialog(units);
        // Opens the dialog directly instead of by a key press; return-to-last is expected to be on
        // again once the pick is made.
        SwingUtilities.invokeAndWait(picker::showDialog);
        assertEquals(9L, picker.getKeyValue());
        assertTrue(units.isReturnToLast());
    }

    /**
     * Its class name is the authenticator's only target class, so a picker placed in this window
     * is the one the authenticator is expected to lock.
     */
    public static class SaleFrame extends JInternalFrame {
    }

    @Test
    void authenticatorFromLookupAppliesInItsWindow() throws Exception {
        // Source is ItemPicker and the target list names SaleFrame; both authenticate calls say no
        // and the default key is "C". The test expects a picker in a SaleFrame to take "C" and
        // become neither editable nor enabled.
        BAuthPickerAuthenticator auth = new BAuthPickerAuthenticator() {
            public String getSourceClass() { return ItemPicker.class.getName(); }
            public String getTargetClass() { return "other.Window"; }
            public String[] getTargetClasses() { return new String[]{SaleFrame.class.getName()}; }
            public boolean silentAuthenticate() { return false; }
            public boolean authenticate() { return false; }
            public String getDefaultKeyValue() { return "C"; }
        };
        // Added to the shared lookup content and removed in finally, so later tests do not see
        // this authenticator.
        TestLookup.CONTENT.add(auth);
        JFrame frame = new JFrame();
        try {
            ItemPicker picker = new ItemPicker();
            SwingUtilities.invokeAndWait(() -> {
                javax.swing.JDesktopPane desktop = new javax.swing.JDesktopPane();
                frame.setContentPane(desktop);
                SaleFrame window = new SaleFrame();
                window.add(picker);
                window.setBounds(0, 0, 400, 100);
                desktop.add(window);
                window.setVisible(true);
                frame.setSize(500, 200);
                frame.setVisible(true);
            });
            // An empty task run after the setup waits for work queued on the event thread while
            // the window was shown.
            SwingUtilities.invokeAndWait(() -> { });
            assertEquals("C", picker.getKeyValue());
            assertFalse(picker.isEditable());
            assertFalse(picker.getTextIDComponent().isEnabled());
        } finally {
            TestLookup.CONTENT.remove(auth);
            frame.dispose();
        }
    }

    @Test
    void filtersFromComboAndPeriod() throws Exception {
        JBComboBox combo = new JBComboBox();
        combo.setListKeyName("branchid");
        combo.setListDisplayName("nama");
        combo.setListDataSet(list);
        combo.setKeyValue("B");
        StringBuffer sql = new StringBuffer();
        // On an empty buffer this gives "itemid='B'" with no leading AND, as the later asserts
        // show.
        JBSQL.ANDFilterCombo(sql, "itemid", combo);

        JChkBPeriode chk = new JChkBPeriode();
        JBPeriode periode = chk.getJBPeriode();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        periode.setStartDate(f.parse("01/03/2024"));
        periode.setEndDate(f.parse("31/03/2024"));
        // The period is not enabled yet, so this call leaves the buffer unchanged.
        JBSQL.ANDFilterPeriode(sql, "trxdate", periode);
        assertEquals("itemid='B'", sql.toString());
        periode.setPeriodeEnabled(true);
        // Passing the checkbox control, with its period enabled, adds inclusive start and end
        // bounds as JDBC date escapes.
        JBSQL.ANDFilterPeriode(sql, "trxdate", chk);
        assertEquals("itemid='B' AND trxdate>={d '2024-03-01'} AND trxdate<={d '2024-03-31'}", sql.toString());
        periode.setEndDate(f.parse("01/02/2024"));
        // An end date before the start date makes the period invalid.
        assertFalse(periode.isPeriodeValid());

        combo.setKeyValue(null);
        StringBuilder all = new StringBuilder();
        JBSQL.ANDFilterCombo(all, "branchid", combo);
        // With no key chosen, the combo filter lists every key in the list, plus NULL and empty
        // string, inside parentheses with a trailing space; a StringBuilder is accepted as well as
        // a StringBuffer.
        assertEquals("( branchid='A' OR branchid='B' OR branchid IS NULL OR branchid='' ) ", all.toString());
        StringBuffer proc = new StringBuffer("SELECT * FROM item");
        JBSQL.setWHERE(proc, new StringBuffer("qty>0"));
        JBSQL.setORDERBY(proc, "name");
        JBSQL.setLIMIT(proc, "10");
        // WHERE, ORDER BY and LIMIT are added in the order called, each with one separating space.
        assertEquals("SELECT * FROM item WHERE qty>0 ORDER BY name LIMIT 10", proc.toString());
        // One ? per parameter inside a JDBC call escape: 3 gives "?,?,?".
        assertEquals("{ call sp(?,?,?)}", JBSQL.ProcSQL("sp", 3));
        // A Long id is written without quotes.
        assertEquals("id=5", JBSQL.FilterID("id", 5L));
    }
}
