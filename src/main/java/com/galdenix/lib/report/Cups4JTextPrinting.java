/*
 * Sends a text report to a printer through a CUPS server on this machine, after the user picks a
 * printer and pages in the standard Java print dialog, or else through the default service.
 * print() builds a print-request attribute set with a preset page range and reads the chosen range
 * and copy count back out of it. It turns that range into bounds for the report's getTextPage and
 * submits the text as a cups4j PrintJob. Before the job, printLogoESCP writes the report's logo
 * bitmap straight to the printer device or Windows share. The report, dialog flag and printer name
 * are set through the setters before print() is called.
 */
package com.galdenix.lib.report;

import com.galdenix.lib.OSInfo;
import com.galdenix.lib.report.engine.Codes;
import com.galdenix.lib.report.engine.CodesEpson;
import com.galdenix.lib.util.LogoImageUtil;
import com.galdenix.lib.util.LogoNotaProvider;

import de.spqrinfo.cups4j.CupsClient;
import de.spqrinfo.cups4j.CupsPrinter;
import de.spqrinfo.cups4j.PrintJob;
import de.spqrinfo.cups4j.PrintJobAttributes;
import de.spqrinfo.cups4j.PrintRequestResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * Printing escp dengan memanfaatkan library cups4j.
 */
public class Cups4JTextPrinting {
    
    /**
     * Report whose pages are printed; when null, print() can still show the dialog but writes no
     * logo and sends no job.
     */
    private BTextReport rpt;
    /**
     * Starts true, so print() asks the user unless told otherwise.
     */
    private boolean showPrintDialog = true;
    /**
     * Used both as the CUPS queue name in the printer URL and as the Windows share name the logo
     * is written to.
     */
    private String printerName;
    private static final Preferences PREFS = Preferences.userNodeForPackage(BTextReport.class);
    
    public BTextReport getBTextReport() {
        return rpt;
    }

    public void setBTextReport(BTextReport rpt) {
        this.rpt = rpt;
    }

    /**
     * bernilai true jika akan menampilkan dialog (untuk memilih printer) sebelum proses print.
     */
    public boolean isShowPrintDialog() {
        return showPrintDialog;
    }

    public void setShowPrintDialog(boolean showPrintDialog) {
        this.showPrintDialog = showPrintDialog;
    }
    
    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
    
    
    /**
     * Runs the whole job on the calling thread, including a one-second wait after submission. It
     * throws when CUPS reports an unsuccessful result, and returns quietly when the dialog is
     * cancelled or no printer can be found.
     */
    public void print() throws Exception {
        
        DocFlavor flavor = new DocFlavor.INPUT_STREAM("application/octet-stream");
        PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
        PrintService selectedPrintService = null;
        PrintService[] printService = PrintServiceLookup.lookupPrintServices(flavor, aset);
        PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();       
                
        // Preselects pages 1 through pageCount - 1, so a 5-page report offers 1-4; with one page
        // or fewer no range is added, and hal stays {0, 0} unless the dialog adds one.
        if ((rpt != null) && (rpt.getPageCount() > 1)) {
            PageRanges range = new PageRanges(1, rpt.getPageCount() - 1);
            aset.add(range);            
        }
        
        if (isShowPrintDialog()) {
            // The dialog writes the user's choices back into aset, which is read below. It returns
            // null when cancelled, and then nothing is printed.
            selectedPrintService = ServiceUI.printDialog(null, 200, 200, printService, defaultService, flavor, aset);
            if (selectedPrintService == null) {
                return;
            }
        } else {
            // Without a dialog the default service is used, and the page range added above is
            // still read back from aset below.
            if (selectedPrintService == null) {
                selectedPrintService = PrintServiceLookup.lookupDefaultPrintService();
            }
        }
        
        // A printer name set beforehand takes precedence over the service chosen in the dialog for
        // this job; with neither, as when there is no default printer, nothing is printed.
        if (this.printerName == null && selectedPrintService == null) {
            return;
        }
        String printerName = this.printerName != null ? this.printerName : selectedPrintService.getName();
        
        // print nomer halaman
        int copies = 1;
        String pages = null;
        int[] hal = new int[3];

        // Attributes are read only when a service is known and reports attributes of its own;
        // otherwise pages stays null and copies stays 1.
        if ((selectedPrintService == null) || (selectedPrintService.getAttributes().isEmpty())) {
        } else {
            selectedPrintService.getAttributes();
            Attribute[] aa = aset.toArray();
            for (Attribute aa1 : aa) {

                if (aa1.getName().equalsIgnoreCase("page-ranges")) {
                    // The range's text is split at '-', so "1-4" sets hal[0] = 1 and hal[1] = 4.
                    StringTokenizer tokenR = new StringTokenizer(aa1.toString(), "-", false);
                    int ii = 0;

                    while (tokenR.hasMoreTokens()) {
                        hal[ii] = Integer.valueOf(tokenR.nextToken().trim());
                        ii++;
                    }

                    // The same range text is passed unchanged to the CUPS job as its page ranges.
                    pages = aa1.toString();

                    // 1-based pages become 0-based bounds, end exclusive as getTextPage takes them.
                    // For example, "2-4" gives {1, 4}, and a single page "3" leaves hal[1] at 0
                    // and gives {2, 3}.
                    if (hal[1] == 0) {
                        hal[1] = hal[0];
                    }
                    hal[0] = hal[0] - 1;

                } else if ("copies".equals(aa1.getName())) {
                    // Copies come only from the attribute set, which the dialog can fill;
                    // otherwise the job asks for 1.
                    copies = Integer.parseInt(aa1.toString());
                }
            }
        }
        
        // The logo is written on its own channel before the CUPS job is submitted.
        printLogoESCP(printerName);
        
        String host = "localhost";
        boolean duplex = false;
        String attributes = null;
        
        // Connects to the CUPS server on this machine at the standard IPP port 631.
        CupsClient cupsClient = new CupsClient(host, 631);
        
        CupsPrinter printer;
        
        if (printerName == null) {
            // no printer name given: use the default printer
            printer = cupsClient.getDefaultPrinter();
        } else {
            printer = new CupsPrinter(new URL("http://" + host + ":" + 631
                    + "/printers/" + printerName), printerName, false);
        }
        
        // Values specified in the HashMap overwrite the job specific settings of the
        // printer.
        HashMap attributeMap = new HashMap();
        if (!(attributes == null)) {
            attributeMap.put("job-attributes", attributes.replace("+", "#"));
        }

        if (rpt != null) {
            // Only pages from hal[0] to hal[1] are rendered, each character sent as its low eight bits,
            // as TextPrinting sends it.
            StringBufferInputStream byteInputStream = new StringBufferInputStream(rpt.getTextPage(hal[0], hal[1]).
                    toString());
            // copies and pages carry the values read from the attribute set above; the job and
            // user names are fixed.
            PrintJob printJob = new PrintJob.Builder(byteInputStream)
                    .jobName("testJobName").userName("printuser").copies(copies)
                    .pageRanges(pages).duplex(duplex)
                    .attributes(attributeMap).build();

            PrintRequestResult printRequestResult = printer.print(printJob);

            // A rejected request becomes an exception carrying the CUPS status code and
            // description, which TextPrinting.print catches and hands to its exception handler.
            if (!printRequestResult.isSuccessfulResult()) {
                throw new Exception("print error! status code: "
                        + printRequestResult.getResultCode()
                        + " status description: "
                        + printRequestResult.getResultDescription());
            }

            // The status lines below are diagnostics on standard output only, and the sleep blocks
            // the caller for one second before the second check.
            int jobID = printRequestResult.getJobId();
            System.out.println("file sent to " + printer.getPrinterURL() + " jobID: " + jobID);
            
            System.out.println("... current status = "
                    + printer.getJobStatus(jobID));
            // wait a little, then check again
            Thread.sleep(1000);
            System.out.println("... status after 1 sec. = "
                    + printer.getJobStatus(jobID));

            System.out.println("Get last Printjob");
            
            // Fetches the job's attributes from the same local server by job ID, only to log them.
            PrintJobAttributes job = cupsClient.getJobAttributes(host, jobID);
            
            System.out.println("ID: " + job.getJobID() + " user: " + job.getUserName() + " url: " + job.getJobURL() + " status: " + job.getJobState());
        }
    }
    
    /**
     * Writes the logo image read from the file named by the logonota.url system property, encoded
     * by CodesEpson.transImage, then a single line feed. Output goes to the device path in
     * printer.logonota on Linux and to the printer's share on the local machine elsewhere.
     */
    private void printLogo() {
        if (rpt.isPrintLogo()) {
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
                byte[] lineFeed = new byte[]{0xA};
                if (OSInfo.isLinux()) {
                   String printerLogo = System.getProperty("printer.logonota");
                   fos = new FileOutputStream(printerLogo);
                } else {
                    fos = new FileOutputStream("\\\\127.0.0.1\\" + getPrinterName());
                }
                fos.write(codes.transImage(ImageIO.read(new File(System.getProperty("logonota.url")))));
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
     * Does nothing unless the report asks for a logo and a LogoNotaProvider from the global Lookup
     * has an image under "logonota". Write failures are only printed as stack traces, so print()
     * goes on to send the report.
     */
    private void printLogoESCP(String printerName) {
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
                // Carriage return and line feed end the logo with a new line.
                byte[] lineFeed = new byte[]{0xD, 0xA};
                if (OSInfo.isLinux()) {
                   // unset, the device can't be opened, which is reported like a wrong path
                   String printerLogo = System.getProperty("printer.logonota", "");
                   fos = new FileOutputStream(printerLogo);
                } else {
                    fos = new FileOutputStream("\\\\127.0.0.1\\" + printerName);
                }
                fos.write(LogoImageUtil.decodeBitmap(logoNota.provideImageByKey("logonota"), paperWidth));
                fos.write(lineFeed);
            } catch (FileNotFoundException ex) {
                 Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    // fos is still null when opening failed, so only an opened stream is closed.
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }        
    }
    
}
