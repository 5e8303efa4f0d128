/*
 * Runs the library's example program: main takes the default BDM, creates the schema and sample
 * rows on first start, loads the item table, and then builds the window on the Swing event thread.
 * The window puts a combo box and a picker over the same item data set, plus a button that
 * previews a text report. The report's id and bands come from the rows written at first start.
 * ItemPicker's look-up dialog is ItemDialog, which lists those items and returns the chosen id.
 */
package com.galdenix.example;

import com.borland.dx.dataset.DataSet;
import com.galdenix.lib.data.BDM;
import com.galdenix.lib.data.BTable;
import com.galdenix.lib.dataswing.JBComboBox;
import com.galdenix.lib.dataswing.JBDialog;
import com.galdenix.lib.dataswing.JBPickerPOS;
import com.galdenix.lib.report.BTextReport;
import com.galdenix.lib.swing.BDesktopPane;
import com.galdenix.lib.swing.BFullscreenFrame;
import com.galdenix.lib.swing.BOverlayPanelButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The library's example: what a program does with it. Its database is the one BDM1 names,
 * registered in META-INF/services; the first start creates the library's schema and the
 * example's items and report.
 */
public class Example {

    /** The look-up list of items that the picker opens. */
    static class ItemDialog extends JBDialog {
        /**
         * Fills two parallel arrays by moving the data set's current row to each index, so
         * names[i] and ids[i] describe the same row and a list index maps back to its id; the data
         * set is left on its last row.
         */
        ItemDialog(DataSet items) {
            super(null, "Cari Barang");
            String[] ids = new String[items.getRowCount()];
            String[] names = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                items.goToRow(i);
                ids[i] = items.getString("id");
                names[i] = ids[i] + "  " + items.getString("name");
            }
            JList<String> list = new JList<>(names);
            list.addListSelectionListener(e -> {
                // Skips events fired while the selection is still changing, and the index -1 of a
                // cleared selection; setSelectedID also closes the dialog.
                if (!e.getValueIsAdjusting() && list.getSelectedIndex() >= 0) {
                    setSelectedID(ids[list.getSelectedIndex()]);
                }
            });
            add(new JScrollPane(list));
            setSize(300, 200);
        }
    }

    /**
     * Each call to getDefaultDialog builds a new ItemDialog from the data set's rows as they are
     * at that moment.
     */
    static class ItemPicker extends JBPickerPOS {
        private final BTable<Object, Object> items;

        ItemPicker(BTable<Object, Object> items) {
            this.items = items;
        }

        @Override
        public JBDialog getDefaultDialog() {
            return new ItemDialog(items.getDataSet());
        }

        @Override
        protected String getDescription(String id) {
            // Gives the name column of the row whose id matches; a null id gives null without a
            // look-up.
            return id == null ? null : items.find("id", id, "name");
        }
    }

    public static void main(String[] args) throws Exception {
        BDM bdm = BDM.getDefault();
        // Must run before the BTable load, because the item table and its rows are created here.
        createOnFirstStart(bdm.getDatabase().getJdbcConnection());
        BTable<Object, Object> items = new BTable<>(bdm, "item", "id", null);
        items.Load(null, "id");
        SwingUtilities.invokeLater(() -> show(bdm, items));
    }

    private static void createOnFirstStart(Connection conn) throws Exception {
        // A table named TRANSNO counts as proof that the schema already exists, so nothing is
        // created or inserted again.
        if (conn.getMetaData().getTables(null, null, "TRANSNO", null).next()) {
            return;
        }
        try (InputStream in = BDM.class.getResourceAsStream("schema.sql"); Statement st = conn.createStatement()) {
            // Splits the script at lines holding only a slash; multiline mode makes ^ and $ match
            // each line, so "CREATE A;\n/\nCREATE B" gives two statements.
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                // Pieces that are blank or hold only "--" lines, such as text after the last
                // slash, are not executed.
                if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
                    st.execute(sql);
                }
            }
            st.execute("CREATE TABLE item (id VARCHAR(20) PRIMARY KEY, name VARCHAR(40), price DECIMAL(12,2))");
        }
        // The first entry of each row picks the INSERT, and entries 1 onward fill its parameters
        // in order. For example, the A01 row binds "A01", "Apel" and "15000", and the price is
        // cast to DECIMAL in SQL.
        String[][] rows = {
            {"item", "A01", "Apel", "15000"}, {"item", "B01", "Buku Tulis", "4500"}, {"item", "C01", "Cabai", "2500"},
            {"rpt", "ITEM", "Daftar Barang", "NLQ"},
            {"rvar", "ITEM", "NAMA", "name"}, {"rvar", "ITEM", "HARGA", "price"},
            {"rband", "ITEM", "1", "PAGEHEADER", "DAFTAR BARANG       hal &PAGENO"},
            {"rband", "ITEM", "2", "DETAIL", "&NAMA............... &HARGA.........."}};
        for (String[] r : rows) {
            String sql = switch (r[0]) {
                case "item" -> "INSERT INTO item VALUES (?, ?, CAST(? AS DECIMAL(12,2)))";
                case "rpt" -> "INSERT INTO rpt (rptid, rptdesc, font, limitpage) VALUES (?, ?, ?, TRUE)";
                case "rvar" -> "INSERT INTO rvar (rptid, rvarid, rvarfield) VALUES (?, ?, ?)";
                // Covers the rband rows, whose row number is passed as text and cast to INT.
                default -> "INSERT INTO rband (rptid, rowno, bandtype, bandtext) VALUES (?, CAST(? AS INT), ?, ?)";
            };
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                for (int i = 1; i < r.length; i++) {
                    ps.setString(i, r[i]);
                }
                ps.executeUpdate();
            }
        }
    }

    private static void show(BDM bdm, BTable<Object, Object> items) {
        BFullscreenFrame frame = new BFullscreenFrame("Galdenix lib example");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        BDesktopPane desktop = new BDesktopPane();
        frame.setContentPane(desktop);

        // The four flags make the internal frame resizable, closable, maximizable and iconifiable.
        JInternalFrame window = new JInternalFrame("Kasir", true, true, true, true);
        JBComboBox combo = new JBComboBox();
        // The combo lists the item rows by name and reports the id as its key; it shares the
        // picker's data set.
        combo.setListKeyName("id");
        combo.setListDisplayName("name");
        combo.setListDataSet(items.getDataSet());
        ItemPicker picker = new ItemPicker(items);

        JLabel shortcut = new JLabel("F1");
        shortcut.setOpaque(true);
        shortcut.setBackground(Color.PINK);
        BOverlayPanelButton preview = new BOverlayPanelButton("Preview Daftar Barang", shortcut, SwingConstants.NORTH_WEST);
        preview.addActionListener(e -> {
            // A new report is built and processed on each click before its preview; "ITEM" matches
            // the rpt, rvar and rband rows inserted at first start.
            BTextReport report = new BTextReport(bdm, "EXAMPLE", "ITEM", items.getDataSet());
            report.process();
            report.Preview();
        });
        JPanel fields = new JPanel(new GridLayout(2, 1));
        fields.add(combo);
        fields.add(picker);
        // Shows the chosen item's id in a dialog inside the internal frame.
        combo.addActionListener(e -> JOptionPane.showInternalMessageDialog(window, "Kode: " + combo.getKeyValue()));
        window.add(fields, BorderLayout.NORTH);
        window.add(preview, BorderLayout.CENTER);
        window.setBounds(20, 20, 420, 220);
        desktop.add(window);
        window.setVisible(true);

        frame.setSize(800, 600);
        frame.setVisible(true);
    }
}
