/*
 * Unit tests for several data-layer helpers: code-to-description lists used by reports, filling a
 * report title element by its key, binding dataset columns to a table, and forwarding navigation
 * events through a report dataset. Each test builds its own objects and shares no state, so the
 * tests can run in any order.
 */
package com.galdenix.lib.data;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.galdenix.lib.report.BRptFunction;
import com.galdenix.lib.report.BRptReset;

import java.util.ArrayList;
import java.util.List;

import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JasperDesign;

import org.junit.jupiter.api.Test;

class DataSetJoinTest {

    @Test
    void codedListFindsDescriptionByCode() {
        // The test expects a code with no entry, such as "9", to give null rather than throw.
        BRptFunction functions = new BRptFunction();
        assertEquals("Terbilang", functions.getFunctionDesc(BRptFunction.TERBILANG));
        assertEquals("GROOVY", functions.getFunctionDesc("6"));
        assertNull(functions.getFunctionDesc("9"));
        assertEquals("Per Halaman", new BRptReset().getResetDesc(BRptReset.RESET_PAGE));
    }

    @Test
    void titleTextsAreSetByKeyPassingOverTextsWithoutOne() {
        // This element has no key, so setTitleElement must pass over it; the unchanged "tetap"
        // shows it was neither matched nor overwritten.
        JRDesignStaticText plain = new JRDesignStaticText();
        plain.setText("tetap");
        JRDesignStaticText keyed = new JRDesignStaticText();
        keyed.setKey("judul");
        JRDesignBand title = new JRDesignBand();
        title.addElement(plain);
        title.addElement(keyed);
        JasperDesign design = new JasperDesign();
        design.setTitle(title);
        // The key is given as "JUDUL" while the element's key is "judul", so the assert on keyed
        // shows the match ignores case.
        JBHelp.setTitleElement(design, "JUDUL", "Laporan");
        assertEquals("Laporan", keyed.getText());
        assertEquals("tetap", plain.getText());
    }

    @Test
    void initColumnsBindsColumnsToTableAndMarksIds() {
        TableDataSet ds = new TableDataSet();
        Column id = new Column("ItemID", "Kode", Variant.STRING, true);
        Column name = new Column("name", "Nama", Variant.STRING);
        name.setReadOnly(true);
        // The asserts expect initColumns to set the dataset's table name and point each column at
        // that table under its own server name. Columns are expected to end up persistent and
        // writable even if they were read-only, and the columns named in the id list are flagged
        // as row ids.
        JBHelp.initColumns(ds, new com.borland.dx.dataset.Column[]{id, name}, new String[]{"itemid"}, "item");
        assertEquals("item", ds.getTableName());
        assertTrue(id.isRowId());
        assertFalse(name.isRowId());
        assertEquals("item", name.getTableName());
        assertEquals("name", name.getServerColumnName());
        assertTrue(name.isPersist());
        assertFalse(name.isReadOnly());
        assertTrue(ds.hasRowIds());
        // Looking up "NAME" returns the column named "name", so the dataset's column lookup
        // ignores case.
        assertSame(name, ds.getColumn("NAME"));
    }

    @Test
    void reportDataSetTellsItsListenersOfNavigation() {
        TableDataSet ds = new TableDataSet();
        List<Object> seen = new ArrayList<>();
        NavigationListener listener = e -> seen.add(e.getSource());
        // The master takes the listener directly; the detail is built with the master as its
        // parent, and the test expects that to put it at level 1.
        BRptDataSet master = new BRptDataSet(ds, "master", listener, null);
        BRptDataSet detail = new BRptDataSet(ds, "detail", master);
        // The recorded source is the wrapped TableDataSet, not the BRptDataSet, so listeners see
        // the dataset that moved.
        master.fireNavChangeListener();
        assertEquals(List.of(ds), seen);
        assertEquals(1, detail.getLevel());
        master.removeNavigationListener(listener);
        // After the listener is removed, this second fire must add nothing, leaving seen with its
        // single entry.
        master.fireNavChangeListener();
        assertEquals(1, seen.size());
    }
}
