/*
 * Drives report printing end to end against a CUPS queue whose device writes to a file, then
 * compares that file's bytes with the text the report built. Before each test, setUp skips the
 * test when there is no display, builds the NOTA report through ReportTest's fixture and deletes
 * both output files. Each print() blocks on its dialog, so answerPrintDialog is started just
 * before it and fills that dialog from another thread. printed() polls the output file until it
 * has content, so a test deletes the file between prints it wants to tell apart.
 */
package com.galdenix.lib.report;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Prints to the CUPS queue "galdenix" that .ci/run sets up, whose device appends to a file.
 */
class PrintTest {

    static {
        // Runs when the class loads, before anything can ask for the default Lookup, so what tests
        // add to TestLookup.CONTENT, such as the logo provider, is what the code under test finds.
        com.galdenix.lib.test.TestLookup.use();
    }

    /**
     * The galdenix queue's device writes here; printed() with no argument reads it.
     */
    private static final Path OUT = Path.of("/tmp/galdenix-print.out");
    /**
     * Output of the galdenix2 queue, which cupsPrintFollowsEachDialog picks in the dialog.
     */
    private static final Path OUT2 = Path.of("/tmp/galdenix-print2.out");
    /**
     * The report under test; tests that alter its definition rows rebuild it with
     * definitions.nota().
     */
    private BTextReport rpt;
    /**
     * Holds the in-memory database (dm) whose report rows a test may change before rebuilding rpt.
     */
    private ReportTest definitions;

    @BeforeEach
    void setUp() throws Exception {
        // Print dialogs and the preview are real windows, so without a display every test is
        // skipped rather than failing.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        definitions = new ReportTest();
        definitions.setUp();
        rpt = definitions.nota();
        // The device appends, so both files are removed here; otherwise printed() could return
        // output left by an earlier test.
        Files.deleteIfExists(OUT);
        Files.deleteIfExists(OUT2);
    }

    /**
     * Every component under c, depth first, each parent before its children; the dialog answerer
     * relies on that order to find the page fields after the Pages button.
     */
    private static List<Component> all(Container c) {
        List<Component> list = new ArrayList<>();
        for (Component k : c.getComponents()) {
            list.add(k);
            if (k instanceof Container) {
                list.addAll(all((Container) k));
            }
        }
        return list;
    }

    /** Answers the print dialog when it opens: pages from-to, then Print. */
    private static void answerPrintDialog(int from, int to) {
        // A null printer leaves the dialog's printer choice as it is.
        answerPrintDialog(from, to, null);
    }

    /** Answers the print dialog: the printer named, if one is, pages from-to and Print; Cancel when from is 0. */
    private static void answerPrintDialog(int from, int to, String printer) {
        // A separate thread is needed because print() shows the dialog and does not return until
        // it closes; it polls every 100 ms, up to 100 times (about 10 s), for a showing Dialog.
        Thread t = new Thread(() -> {
            for (int tries = 0; tries < 100; tries++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && w.isShowing()) {
                        // Components are changed on the event dispatch thread; the poller returns
                        // right after queuing this, so only the first showing dialog it finds is
                        // answered.
                        SwingUtilities.invokeLater(() -> {
                            List<Component> parts = all((Container) w);
                            for (Component k : parts) {
                                // A non-editable JComboBox ignores an item it does not hold, so
                                // the printer name can be set on every showing combo box.
                                if (printer != null && k instanceof javax.swing.JComboBox && k.isShowing()) {
                                    ((javax.swing.JComboBox<?>) k).setSelectedItem(printer);
                                }
                            }
                            // Skipped when from is 0, since that call only cancels.
                            for (int i = 0; i < parts.size() && from > 0; i++) {
                                if (parts.get(i) instanceof AbstractButton && "Pages".equals(((AbstractButton) parts.get(i)).getText())) {
                                    ((AbstractButton) parts.get(i)).doClick();
                                    // In depth-first order the first two formatted fields after
                                    // the Pages button are taken as the from and to fields.
                                    List<JFormattedTextField> fields = new ArrayList<>();
                                    for (Component k : parts.subList(i, parts.size())) {
                                        if (k instanceof JFormattedTextField && fields.size() < 2) {
                                            fields.add((JFormattedTextField) k);
                                        }
                                    }
                                    // Dialog pages count from 1: answerPrintDialog(2, 2) prints
                                    // what the caller compares with getTextPage(1).
                                    fields.get(0).setValue(from);
                                    fields.get(1).setValue(to);
                                    for (JFormattedTextField f : fields) {
                                        // Firing focusLost on each field's listeners lets the
                                        // dialog take up the new values as it would when focus
                                        // leaves the field.
                                        for (java.awt.event.FocusListener l : f.getFocusListeners()) {
                                            l.focusLost(new java.awt.event.FocusEvent(f, java.awt.event.FocusEvent.FOCUS_LOST));
                                        }
                                    }
                                }
                            }
                            for (Component k : parts) {
                                // Print when a range was set, Cancel when from is 0.
                                if (k instanceof JButton && (from > 0 ? "Print" : "Cancel").equals(((JButton) k).getText())) {
                                    ((JButton) k).doClick();
                                }
                            }
                        });
                        return;
                    }
                }
                // No dialog yet: wait 100 ms and look again; an interrupt ends the search.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        t.start();
    }

    private static String printed() throws Exception {
        return printed(OUT);
    }

    private static String printed(Path out) throws Exception {
        // Waits up to 100 × 100 ms for the file to exist and be non-empty; if it never does,
        // readAllBytes below throws.
        for (int i = 0; i < 100 && (!Files.exists(out) || Files.size(out) == 0); i++) {
            Thread.sleep(100);
        }
        // A further 300 ms lets a job still being written finish before the file is read.
        Thread.sleep(300);
        // ISO-8859-1 maps each byte to one char, so codes from 0x80 up compare one to one with the
        // report's text.
        return new String(Files.readAllBytes(out), StandardCharsets.ISO_8859_1);
    }

    @Test
    void rawPrintOfTheChosenPage() throws Exception {
        assertNotNull(PrintServiceLookup.lookupDefaultPrintService(), "CUPS queue galdenix");
        // Clearing it keeps a print.mode left by cupsPrintOfTheChosenPage from changing the path
        // TextPrinting takes.
        System.clearProperty("print.mode");
        TextPrinting printing = new TextPrinting(rpt);
        // Started before print() because print() blocks until the dialog is answered.
        answerPrintDialog(2, 2);
        printing.print();
        assertEquals(rpt.getTextPage(1).toString(), printed());

        Files.deleteIfExists(OUT);
        // With no dialog and the printer named, the whole report is printed, so the file holds
        // getTextString().
        printing.setshowPrintDialog(false);
        printing.setPrint("galdenix");
        printing.print();
        assertEquals(rpt.getTextString(), printed());
    }

    @Test
    void logoGoesFirstWhenTheReportAsksForIt() throws Exception {
        // rpt is rebuilt next so the changed definition is read.
        definitions.dm.exec("UPDATE rpt SET printlogo = TRUE, paperwidth = 8 WHERE rptid = 'NOTA'");
        rpt = definitions.nota();
        java.awt.image.BufferedImage logo = new java.awt.image.BufferedImage(24, 24, java.awt.image.BufferedImage.TYPE_INT_RGB);
        logo.getGraphics().fillRect(0, 0, 24, 24);
        logo.setRGB(0, 0, 0);
        // Served for the key logonota through TestLookup.CONTENT and removed again near the end of
        // the test.
        com.galdenix.lib.util.LogoNotaProvider provider = key -> "logonota".equals(key) ? logo : null;
        com.galdenix.lib.test.TestLookup.CONTENT.add(provider);
        Path device = Files.createTempFile("logo", ".prn");
        // printer.logonota names where the logo bytes go, here a temp file kept apart from the
        // report text sent to the queue.
        System.setProperty("printer.logonota", device.toString());
        System.clearProperty("print.mode");
        TextPrinting printing = new TextPrinting(rpt);
        printing.setshowPrintDialog(false);
        printing.setPrint("galdenix");
        printing.print();
        byte[] bytes = Files.readAllBytes(device);
        // ESC 3 24, then one 24-dot line of 24 dots (paper width 8 x 3): ESC * 33 24 0 and 3 bytes a dot
        assertArrayEquals(new byte[]{27, '3', 24, 27, '*', 33, 24, 0, (byte) 0x80, 0, 0}, java.util.Arrays.copyOf(bytes, 11));
        // 3 + 5 + 24 × 3 + 2 + 2 = 84 bytes: the 3 spacing bytes, the 5-byte image header, 24 dots
        // of 3 bytes, then 4 more.
        assertEquals(3 + 5 + 24 * 3 + 2 + 2, bytes.length);
        assertEquals(rpt.getTextString(), printed());

        // with no logo device set, the logo is left out and the report still prints, on both paths
        System.clearProperty("printer.logonota");
        Files.deleteIfExists(OUT);
        printing.print();
        assertEquals(rpt.getTextString(), printed());
        Files.deleteIfExists(OUT);
        // The Cups4J path, with no printer name and no dialog, is expected to reach the same file.
        Cups4JTextPrinting cups = new Cups4JTextPrinting();
        cups.setBTextReport(rpt);
        cups.setShowPrintDialog(false);
        cups.print();
        // Removed before the final check, so a failure there still leaves CONTENT without the
        // provider for later tests.
        com.galdenix.lib.test.TestLookup.CONTENT.remove(provider);
        assertEquals(rpt.getTextString(), printed());
    }

    @Test
    void cupsPrintFollowsEachDialog() throws Exception {
        Cups4JTextPrinting printing = new Cups4JTextPrinting();
        printing.setBTextReport(rpt);
        printing.setPrinterName("galdenix");
        // Answered with Cancel: nothing may be printed, checked after a 500 ms wait since there is
        // no file to poll for.
        answerPrintDialog(0, 0);
        printing.print();
        Thread.sleep(500);
        assertFalse(Files.exists(OUT));
        // With the name cleared, the printer comes from the dialog's selection, so the third job
        // lands in OUT2.
        printing.setPrinterName(null);
        answerPrintDialog(1, 1, "galdenix");
        printing.print();
        assertEquals(rpt.getTextPage(0).toString(), printed());
        answerPrintDialog(2, 2, "galdenix2");
        printing.print();
        assertEquals(rpt.getTextPage(1).toString(), printed(OUT2));
    }

    @Test
    void cupsPrintOfTheChosenPage() throws Exception {
        // Stays set after this test; the tests that use TextPrinting clear it first.
        System.setProperty("print.mode", "cups4j");
        // printer codes from 0x80 up go out as one byte each, as on the javax.print path
        definitions.dm.exec("UPDATE rband SET bandtext = '$C4$C4-' WHERE rptid = 'NOTA' AND rowno = 4");
        rpt = definitions.nota();
        assertTrue(rpt.getTextPage(0).toString().contains("\u00c4\u00c4-"));
        Cups4JTextPrinting printing = new Cups4JTextPrinting();
        printing.setBTextReport(rpt);
        printing.setPrinterName("galdenix");
        answerPrintDialog(1, 1);
        printing.print();
        assertEquals(rpt.getTextPage(0).toString(), printed());

        Files.deleteIfExists(OUT);
        // TextPrinting with print.mode set to cups4j is expected to print the whole report to the
        // same queue.
        TextPrinting viaProperty = new TextPrinting(rpt);
        viaProperty.setshowPrintDialog(false);
        viaProperty.setPrint("galdenix");
        viaProperty.print();
        assertEquals(rpt.getTextString(), printed());
    }

    @Test
    void previewShowsThePages() throws Exception {
        // The title manager maps a report id to the preview title, so NOTA gives "Cetak NOTA".
        BTextReport.setTitleMgr(id -> "Cetak " + id);
        // Preview runs on the event thread; once invokeAndWait returns, the window is looked for
        // among Window.getWindows().
        SwingUtilities.invokeAndWait(rpt::Preview);
        BPreview preview = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof BPreview && w.isShowing()) {
                preview = (BPreview) w;
            }
        }
        assertNotNull(preview);
        assertEquals("Cetak NOTA", preview.getTitle());
        assertTrue(preview.getPageText().startsWith("NOTA Budi      hal   1/2"), preview.getPageText());
        final BPreview shown = preview;
        SwingUtilities.invokeAndWait(() -> {
            for (Component k : all(shown.getContentPane())) {
                // The next-page button is found by its label prefix; clicking it moves the preview
                // to page index 1.
                if (k instanceof JButton && ((JButton) k).getText().startsWith("Berikutnya")) {
                    ((JButton) k).doClick();
                }
            }
        });
        assertEquals(1, preview.getPage());
        assertTrue(preview.getPageText().contains("Total 16,000"), preview.getPageText());
        // Disposed so the window does not stay among Window.getWindows() for later tests.
        SwingUtilities.invokeAndWait(shown::dispose);
    }
}
