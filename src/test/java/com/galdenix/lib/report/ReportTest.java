package com.galdenix.lib.report;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.galdenix.lib.test.MemDM;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportTest {

    static {
        java.util.Locale.setDefault(java.util.Locale.US);
    }

    MemDM dm;

    @BeforeEach
    void setUp() throws Exception {
        dm = new MemDM();
        dm.exec("INSERT INTO rpt (rptid, rptdesc, paperwidth, pagerows, detailmax, limitpage, sendff, font, textsambung) "
                + "VALUES ('NOTA', 'Nota Penjualan', 40, 30, 3, TRUE, FALSE, 'NLQ', 'bersambung...'), "
                + "('NOTAD', 'Baris Nota', 40, 30, 0, FALSE, FALSE, NULL, NULL)");
        dm.exec("INSERT INTO rvar VALUES ('NOTA', 'CUST', 'cust', 'L', NULL), ('NOTAD', 'NAMA', 'name', 'L', NULL), "
                + "('NOTAD', 'JML', 'amount', 'R', '#,##0')");
        dm.exec("INSERT INTO rband VALUES ('NOTA', 1, 'PAGEHEADER', 'NOTA &CUST......... hal &PAGENO', NULL), "
                + "('NOTA', 2, 'DETAIL', 'Pelanggan: &CUST', NULL), ('NOTA', 3, 'SUBREPORT', '0', NULL), "
                + "('NOTA', 4, 'PAGEFOOTER', '---', NULL), "
                + "('NOTA', 5, 'SUMMARY', 'Total ^TOT...... item ^CNT..', NULL), ('NOTA', 6, 'SUMMARY', '^TB', NULL), "
                + "('NOTAD', 1, 'DETAIL', '&NAMA....... &JML......', NULL)");
        dm.exec("INSERT INTO rpar VALUES ('NOTA', 'TOT', 'S0{JML}', '0', '1', 'R'), ('NOTA', 'CNT', 'S0{NAMA}', '1', '1', 'R'), "
                + "('NOTA', 'TB', 'S0{JML}rupiah', '2', '1', 'L')");
    }

    private static TableDataSet rows(String columns, Object[]... values) {
        TableDataSet ds = new TableDataSet();
        String[] names = columns.split(",");
        for (String n : names) {
            ds.addColumn(new Column(n, n, n.equals("amount") || n.equals("zero") ? Variant.BIGDECIMAL : Variant.STRING));
        }
        for (Object[] v : values) {
            DataRow row = new DataRow(ds);
            for (int i = 0; i < names.length; i++) {
                Variant var = new Variant();
                var.setAsObject(v[i], ds.getColumn(i).getDataType());
                row.setVariant(names[i], var);
            }
            ds.addRow(row);
        }
        return ds;
    }

    BTextReport nota() {
        return nota("Budi");
    }

    BTextReport nota(String cust) {
        BTextReport master = new BTextReport(dm, "POS", "NOTA", rows("cust", new Object[]{cust}));
        master.addSubReport(new BTextReport(dm, "POS", "NOTAD", rows("name,amount",
                new Object[]{"Apel", new BigDecimal("1500")}, new Object[]{"Buku", new BigDecimal("12000")},
                new Object[]{"Cabai", new BigDecimal("2500")})));
        master.process();
        return master;
    }

    @Test
    void twoPageReportWithSubReportAndTotals() {
        BTextReport rpt = nota();
        assertEquals(3, rpt.getPageCount());
        String first = rpt.getTextPage(0).toString();
        String second = rpt.getTextPage(1).toString();
        assertTrue(first.startsWith("\u001b@\u001bCB\u001bx1\u001bN\u0002\u001bl\u0000NOTA Budi      hal   1/2  \r\n"), first);
        assertTrue(first.contains("Apel     1,500\r\nBuku    12,000\r\nbersambung...\r\n---\r\n\f"), first);
        assertFalse(first.contains("Total"), first);
        assertTrue(second.startsWith("NOTA Budi      hal   2/2  \r\nCabai    2,500\r\n---\r\n"), second);
        assertTrue(second.contains("Total 16,000 item  3\r\ndua ribu lima ratus rupiah\r\n"), second);
        assertEquals(first + second, rpt.getTextString());

        // cleared and made again, the pager holds the same pages, less the printer set-up sent once
        rpt.pager.clear();
        rpt.process();
        assertEquals(3, rpt.getPageCount());
        assertEquals((first + second).substring(first.indexOf("NOTA Budi")), rpt.getTextString());
    }

    @Test
    void reportWithoutSubReportRepeatsHeaderAndSumsOnce() throws Exception {
        dm.exec("INSERT INTO rpt (rptid, paperwidth, pagerows, detailmax, limitpage, sendff, nulldtlfill, detailmin, font, textsambung) "
                + "VALUES ('LIST', 40, 30, 2, TRUE, FALSE, TRUE, 2, 'ROMAN', 'lanjut')");
        dm.exec("INSERT INTO rvar VALUES ('LIST', 'NAMA', 'name', 'L', NULL), ('LIST', 'JML', 'amount', 'R', '0')");
        dm.exec("INSERT INTO rband VALUES ('LIST', 1, 'PAGEHEADER', 'DAFTAR &PAGENO', NULL), "
                + "('LIST', 2, 'DETAIL', '&NAMA..... <&JML....', NULL), ('LIST', 3, 'PAGEFOOTER', '--', NULL), "
                + "('LIST', 4, 'SUMMARY', 'Jumlah ^TOT.... $41', NULL)");
        dm.exec("INSERT INTO rpar VALUES ('LIST', 'TOT', 'M{JML}', '0', '1', 'R')");
        BTextReport rpt = new BTextReport(dm, "POS", "LIST", rows("name,amount",
                new Object[]{"Apel", new BigDecimal("1.6")}, new Object[]{"Buku", new BigDecimal("2")},
                new Object[]{"Cabai", new BigDecimal("3.4")}));
        rpt.process();
        String text = rpt.getTextString();
        assertEquals(2, text.split("DAFTAR").length - 1, text);
        assertEquals(1, text.split("Jumlah").length - 1, text);
        assertTrue(text.contains("\u001bk0\u001bN\u0002\u001bl\u0000DAFTAR   1/2  \r\nApel     1\r\nBuku     2\r\nlanjut\r\n--\r\n\f"), text);
        assertTrue(text.endsWith("DAFTAR   2/2  \r\nCabai    3\r\n \r\nlanjut\r\n--\r\nJumlah    7 A\r\n\f"), text);

        // a calculation of one variable, one by a zero field, and a total with no sum defined
        dm.exec("INSERT INTO rvar VALUES ('LIST', 'NOL', 'zero', 'R', '0')");
        dm.exec("DELETE FROM rpar WHERE rptid = 'LIST' AND rparid = 'TOT'");
        dm.exec("INSERT INTO rpar VALUES ('LIST', 'SATU', 'M{JML}', '4', '2', 'R'), ('LIST', 'BAGI', 'M{JML/NOL/NOL}', '4', '2', 'R')");
        dm.exec("UPDATE rband SET bandtext = '&NAMA..... ^SATU.... ^BAGI.. @NOL....' WHERE rptid = 'LIST' AND rowno = 2");
        rpt = new BTextReport(dm, "POS", "LIST", rows("name,amount,zero",
                new Object[]{"Apel", new BigDecimal("1.6"), BigDecimal.ZERO}));
        rpt.process();
        assertTrue(rpt.getTextString().contains("Apel   1.6  0    0\r\n"), rpt.getTextString());
    }

    @Test
    void distinctCountResetsOnlyItsOwnPage() {
        BRptDistinctCount counts = new BRptDistinctCount();
        counts.createFirstData("NAMA", BigDecimal.ZERO, BRptReset.RESET_PAGE);
        counts.createFirstData("KNAMA", BigDecimal.ZERO, BRptReset.RESET_PAGE);
        counts.count("NAMA", "a");
        counts.count("KNAMA", "a");
        counts.reset("NAMA");
        counts.count("NAMA", "a");
        counts.count("KNAMA", "a");
        assertEquals(BigDecimal.ONE, counts.getValue("NAMA", BRptReset.RESET_PAGE));
        assertEquals(BigDecimal.ONE, counts.getValue("KNAMA", BRptReset.RESET_PAGE));
    }

    @Test
    void anUnknownReportIsRefusedWhenProcessed() throws Exception {
        BTextReport none = new BTextReport(dm, "EXAMPLE", "NOPE", rows("cust"));
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, none::process);
        assertEquals("Definisi laporan EXAMPLE tidak ditemukan", refused.getMessage());
        dm.exec("INSERT INTO rband VALUES ('NOPE', 1, 'DETAIL', '&CUST', NULL)");
        assertThrows(IllegalArgumentException.class, new BTextReport(dm, "EXAMPLE", "NOPE", rows("cust"))::process);
    }

    @Test
    void groovyParameterAndFunctionLists() throws Exception {
        dm.exec("INSERT INTO rpar VALUES ('NOTA', 'GR', 'return ($M{&CUST}).toUpperCase() + \" \" + (2 * 21)', '6', '2', 'L')");
        dm.exec("UPDATE rband SET bandtext = 'Total ^TOT...... oleh ^GR' WHERE rptid = 'NOTA' AND rowno = 5");
        String text = nota().getTextString();
        assertTrue(text.contains("oleh BUDI 42"), text);
        // values with quotes, backslashes or $ reach the script as text
        dm.exec("INSERT INTO rpar VALUES ('NOTA', 'Q', 'return ''kata \"ya\" \\\\ $''', '6', '2', 'L')");
        dm.exec("UPDATE rpar SET rparexp = 'return $M{&CUST} + \"/\" + $M{^Q}' WHERE rptid = 'NOTA' AND rparid = 'GR'");
        text = nota("Ani \"A\" $x").getTextString();
        assertTrue(text.contains("oleh Ani \"A\" $x/kata \"ya\" \\ $"), text);
        assertEquals("Jumlah", BRptFunction.getInstance().getFunctionDesc(BRptFunction.SUM));
        assertEquals("Hitung Unik", BRptFunction.getInstance().getFunctionDesc(BRptFunction.DISTINCT_COUNT));
        assertEquals("Per Laporan", new BRptReset().getResetDesc(BRptReset.RESET_REPORT));
        assertEquals("Kode Fungsi", BRptFunction.getInstance().getDataSet().getColumn("funcid").getCaption());
    }
}
