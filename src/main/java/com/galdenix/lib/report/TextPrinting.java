/*
 * Prints either a fixed string or the pages of a BTextReport as raw bytes. print() chooses the
 * route from the print.mode system property. With "cups4j" it hands the job to a
 * Cups4JTextPrinting; otherwise it submits a SimpleDoc through the Java Print Service, to a
 * service the user picks in the print dialog or to the preset or default one. On the Java route
 * the report's logo is first written straight to the printer device or share, then the chosen
 * pages are rendered with getTextPage and sent. The target printer is held in prnservice and
 * printerName, set by setPrint; on the Java route the dialog's choice replaces prnservice.
 */
package com.galdenix.lib.report;

import com.galdenix.lib.OSInfo;
import com.galdenix.lib.exception.BDBExceptionHandler;
import com.galdenix.lib.report.engine.Codes;
import com.galdenix.lib.report.engine.CodesEpson;
import com.galdenix.lib.report.engine.PrintCounter;
import com.galdenix.lib.util.LogoImageUtil;
import com.galdenix.lib.util.LogoNotaProvider;

import java.awt.print.PrinterJob;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.SimpleDoc;
import javax.print.attribute.Attribute;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashDocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * Mencetak laporan teks sebagai data mentah, lewat print service Java atau cups4j.
 */
public class TextPrinting {

    /**
     * Service used on the Java route, filled by setPrint, the dialog or the default lookup; it is
     * null after a cancelled dialog.
     */
    private PrintService prnservice;
    /**
     * Empty document attributes, shared by every SimpleDoc this object creates.
     */
    private final DocAttributeSet das = new HashDocAttributeSet();
    private Doc doc = null;
    private BTextReport rpt = null;
    private final PrintCounter printerCounter = null;
    /**
     * Set only by the string constructor; print() reads it when rpt is null.
     */
    private StringBufferInputStream strBuff = null;
    private boolean showPrintDialog = true;
    /**
     * Created on the first cups4j print and then reused, so it keeps the report, dialog flag and
     * printer name it was given at that time.
     */
    private Cups4JTextPrinting cups4jPrint;
    /**
     * Kept even when no service matches, and preferred over prnservice's name on the cups4j route.
     */
    private String printerName;
    private static final Preferences PREFS = Preferences.userNodeForPackage(BTextReport.class);

    /**
     * The text is printed as is, with no page range and no logo, because rpt stays null.
     */
    public TextPrinting(String s) {
        strBuff = new StringBufferInputStream(s);
    }

    /**
     * The report supplies the pages and decides whether a logo is printed.
     */
    public TextPrinting(BTextReport ctk) {
        rpt = ctk;
    }

    /**
     * A Cups4JTextPrinting already created by an earlier print() keeps its old report.
     */
    public void setBTextReport(BTextReport ctk) {
        rpt = ctk;
    }

    /**
     * bernilai true jika akan menampilkan dialog (untuk memilih printer) sebelum proses
     * print.
     */
    public boolean isShowPrintDialog() {
        return showPrintDialog;
    }

    public void setshowPrintDialog(boolean showPrintDialogA) {
        this.showPrintDialog = showPrintDialogA;
    }

    /**
     * pilih print service berdasarkan nama printer.
     */
    public void setPrint(String namePrint) {
        // The exact, case-sensitive name is compared with each installed service; with no match,
        // prnservice keeps its earlier value.
        printerName = namePrint;
        PrintService[] pservices = PrinterJob.lookupPrintServices();
        String name;
        for (PrintService pservice : pservices) {
            name = pservice.getName();
            if (namePrint.equals(name)) {
                prnservice = pservice;
                break;
            }
        }
    }

    public void print() {
        // Any value other than "cups4j", including none, selects the Java Print Service route.
        String printMode = System.getProperty("print.mode");
        if ("cups4j".equals(printMode)) {
            if (null == cups4jPrint) {
                cups4jPrint = new Cups4JTextPrinting();
                cups4jPrint.setBTextReport(rpt);
                cups4jPrint.setShowPrintDialog(isShowPrintDialog());
                if (null != printerName) {
                    cups4jPrint.setPrinterName(printerName);
                } else {
                    if (null != prnservice) {
                        cups4jPrint.setPrinterName(prnservice.getName());
                    }
                }
            }
            // Failures of the cups4j job, including a CUPS rejection, go to BDBExceptionHandler
            // rather than to the caller.
            try {
                cups4jPrint.print();
            } catch (Exception ex) {
                BDBExceptionHandler.handleException(ex);
            }
        } else {
            
            DocFlavor flavor = new DocFlavor.INPUT_STREAM("application/octet-stream");
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, aset);
            PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();       
                    
            // Preselects pages 1 through pageCount - 1, so a 5-page report offers 1-4, which the
            // dialog may change.
            if ((rpt != null) && (rpt.getPageCount() > 1)) {
                PageRanges range = new PageRanges(1, rpt.getPageCount() - 1);
                aset.add(range);
            }

            if (isShowPrintDialog()) {
                // Replaces any service chosen by setPrint; a cancelled dialog returns null, and
                // print() ends just below.
                prnservice = ServiceUI.printDialog(null, 200, 200, printService, defaultService, flavor, aset);
            } else {
                // Without the dialog, a service chosen by setPrint is kept; otherwise the default
                // service is looked up.
                if (prnservice == null) {
                    prnservice = PrintServiceLookup.lookupDefaultPrintService();
                }
            }
            
            if (prnservice == null) {
                return;
            }

            // print nomer halaman
            int[] hal = new int[3];

            // Only the page range is read here; copies and other choices stay in aset and reach
            // the job through job.print.
            if ((prnservice == null) || (prnservice.getAttributes().isEmpty())) {
            } else {
                prnservice.getAttributes();
                Attribute[] aa = aset.toArray();
                for (Attribute aa1 : aa) {

                    if (aa1.getName().equalsIgnoreCase("page-ranges")) {
                        // The range's text is split at '-', so "1-4" sets hal[0] = 1 and hal[1] =
                        // 4; with no range, hal stays {0, 0}.
                        StringTokenizer tokenR = new StringTokenizer(aa1.toString(), "-", false);
                        int ii = 0;

                        while (tokenR.hasMoreTokens()) {
                            hal[ii] = Integer.valueOf(tokenR.nextToken().trim());
                            ii++;
                        }

                        // 1-based pages become 0-based bounds, end exclusive as getTextPage takes
                        // them. For example, "2-4" gives {1, 4}, and a single page "3" gives {2, 3}.
                        if (hal[1] == 0) {
                            hal[1] = hal[0];
                        }
                        hal[0] = hal[0] - 1;

                    }
                }
            }


            if (null != prnservice) {
                // The logo bytes are written to the device before the print job is created and
                // submitted.
                printLogoESCP();

                DocPrintJob job = prnservice.createPrintJob();

                try {
                    if (null != rpt) {
                        StringBufferInputStream reportStream = new StringBufferInputStream(
                                rpt.getTextPage(hal[0], hal[1]).toString());
                        // The page text is also echoed to standard output, and getTextPage renders
                        // it a second time for that.
                        System.out.println(rpt.getTextPage(hal[0], hal[1]).toString());

                        doc = new SimpleDoc(reportStream, flavor, das);
                    } else {
                        // rewound, so a second print() sends the text again
                        strBuff.reset();
                        doc = new SimpleDoc(strBuff, flavor, das);
                    }

                    // aset carries the page range, copies and any other dialog choices to the job
                    // together with the document.
                    job.print(doc, aset);
                } catch (PrintException ex) {
                    // A PrintException is handed to BDBExceptionHandler, so nothing reaches the
                    // caller.
                    BDBExceptionHandler.handleException(ex);
                }
            }
        }
    }

    /**
     * Writes the provider's "logonota" image, encoded by CodesEpson.transImage, then CR LF. Output
     * goes to the device named by printer.logonota on Linux and to the selected service's share on
     * the local machine elsewhere.
     */
    private void printLogo() {
        if (rpt.isPrintLogo()) {
            LogoNotaProvider logoNota = Lookup.getDefault().lookup(LogoNotaProvider.class);
            if (null == logoNota || null == logoNota.provideImageByKey("logonota")) {
                return;
            }
            FileOutputStream fos = null;
            
            // The width handed to the code table is paperwidth times three, so a paperwidth of 80
            // gives 240.
            final int imageWidth = rpt.getDataSetRpt().getShort("paperwidth") * 3;
            Codes codes = new CodesEpson() {
                @Override
                public int getImageWidth() {
                    return imageWidth;
                }
            };
            
            try {
                byte[] lineFeed = new byte[]{0xD, 0xA};
                if (OSInfo.isLinux()) {
                   String printerLogo = System.getProperty("printer.logonota", null);
                   fos = new FileOutputStream(printerLogo);
                } else {
                    fos = new FileOutputStream("\\\\127.0.0.1\\" + prnservice.getName());
                }
                fos.write(codes.transImage(logoNota.provideImageByKey("logonota")));
                fos.write(lineFeed);
            } catch (FileNotFoundException ex) {
                 Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
       }        
    }
    
    
    /**
     * Logo step of the Java route, skipped unless the report wants a logo and a LogoNotaProvider
     * in the global Lookup has a "logonota" image. Errors are only printed as stack traces, so the
     * report still goes on to print.
     */
    private void printLogoESCP() {
        if (rpt != null && rpt.isPrintLogo()) {
            LogoNotaProvider logoNota = Lookup.getDefault().lookup(LogoNotaProvider.class);
            if (null == logoNota || null == logoNota.provideImageByKey("logonota")) {
                return;
            }
            
            // paperwidth times three is the target width for LogoImageUtil.decodeBitmap; for
            // example 80 gives 240.
            int paperWidth = rpt.getDataSetRpt().getShort("paperwidth") * 3;
            FileOutputStream fos = null;
            try {
                byte[] lineFeed = new byte[]{0xD, 0xA};
                if (OSInfo.isLinux()) {
                   // unset, the device can't be opened, which is reported like a wrong path
                   String printerLogo = System.getProperty("printer.logonota", "");
                   fos = new FileOutputStream(printerLogo);
                } else {
                    fos = new FileOutputStream("\\\\127.0.0.1\\" + prnservice.getName());
                }
                fos.write(LogoImageUtil.decodeBitmap(logoNota.provideImageByKey("logonota"), paperWidth));
            } catch (FileNotFoundException ex) {
                 Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    // fos stays null when opening failed, so only an opened stream is closed.
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }        
    }

}
