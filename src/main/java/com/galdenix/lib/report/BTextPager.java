/*
 * Collects a text report into page buffers while counting lines and details, and drives the owning
 * BTextReport's bands at page breaks. Printing appends to the current buffer, and each newline
 * counts a line. Reaching the report's line limit, or the detail limit through the detail
 * counters, calls newpage. newpage prints the page footer band and, once all data rows are
 * counted, the summary band. It then ends the page with a form feed or a separator, stores the
 * buffer in buffPage and prints the next page header. getStringBuffer joins the stored pages.
 */
package com.galdenix.lib.report;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to hold a report content in String Format.
 *
 * 
 */
public class BTextPager {
    private StringBuffer buff = new StringBuffer();
    private List<StringBuffer> buffPage = new ArrayList<>();
    private int line = 0;
    private int lineofpage;
    /**
     * The pager's page number starts at 1. clear sets it back to 1.
     */
    private int pageno = 1;
    private int detailofpage;
    private int detailofmaster;
    private int detailno = 0;
    private BTextReport btr;
    private boolean isFormatted = true;
    private boolean isInit = false;
    private boolean isNewPage = true; // for use in condition print
    // detail on newPage in PageFooter.
    private boolean printLineDoNewPage = false;
    /**
     * createLine clears this flag and nothing sets it back. After the first dashed line,
     * println(StringBuffer) stops widening the report's line length.
     */
    private boolean doUpdateBtrLineLength = true;

    /**
     * 
     * @param btr
     * @param isFormatted 
     * 
     */
    public BTextPager(BTextReport btr, boolean isFormatted) {
        init(btr, isFormatted);
    }

    /**
     * @return the buffPage
     */
    public List<StringBuffer> getBuffPage() {
        return buffPage;
    }

    /**
     * @param buffPage the buffPage to set
     */
    public void setBuffPage(List<StringBuffer> buffPage) {
        this.buffPage = buffPage;
    }

    private void configure() {
    }

    /**
     * Marks whether a detail line has caused a new page
     * @param yesno
     */
    public void setPrintLineDoNewPage(boolean yesno) {
        printLineDoNewPage = yesno;
    }

    public boolean isPrintLineDoNewPage() {
        return printLineDoNewPage;
    }

    public void pager_start() {
        // initPrinter runs only on the first call for this pager.
        if (!isInit) {
            btr.initPrinter();
            isInit = true;
        }
    }

    public void clear() {
        // Drops the stored pages and the line and page counts, but keeps the detail counters and
        // the flags.
        buff = new StringBuffer();
        buffPage = new ArrayList<>();
        line = 0;
        lineofpage = 0;
        pageno = 1;
    }

    public void newline() {
        getBuff().append("\r\n");
        line++;
        lineofpage++;
        isNewPage = false;
        // The check follows the count, so with maxlineBeforeFooter 60 the 60th line break on a
        // page starts a new page. A value of -1 turns the check off.
        if (lineofpage >= btr.maxlineBeforeFooter && btr.maxlineBeforeFooter != -1) {
            newpage();
        }
    }

    /**
     * Appends a new line, moving to a new page when the page is full
     *
     * @return if it's new page
     */
    public boolean newlineCheck() {
        getBuff().append("\r\n");
        line++;
        lineofpage++;
        isNewPage = false;
        if (lineofpage >= btr.maxlineBeforeFooter && btr.maxlineBeforeFooter != -1) {
            newpage();
            return true; // it's new page
        }
        return false;
    }

    public void newpage() {
        // Cleared before the footer band, so footer lines count from zero rather than from the
        // full page count.
        lineofpage = 0;
        BTextReport.currentpage++;
        // createLine(btr.linelength - 6) gives 74 dashes for a line length of 80.
        if (btr.isLastDetailLine()) {
            println(createLine(btr.linelength - 6));
        }
        btr.doBand(BTextReport.BAND_PAGEFOOTER);
        btr.resetParameterByPage();
        
        // The summary band runs only once subdetailcount plus subdetailmcount has reached
        // datalength.
        if ((btr.subdetailcount + btr.subdetailmcount) >= btr.datalength) {

            btr.doBand(BTextReport.BAND_SUMMARY);
        }

        BTextReport.pageno++;
        pageno++;

        detailofpage = 0;

        isNewPage = true;

        // With a page limit, a formatted pager ends the page with a form feed and an unformatted
        // one ends it with a dashed separator line.
        if (btr.isLimitPage()) {
            if (isFormatted) {
                print("\f");

            } else {
                println("<------------------------------------------------------------------------------>");
            }
        }

        // The finished buffer is stored and a fresh one starts. lineofpage is cleared again so
        // that header lines count on the new page.
        buffPage.add(getBuff());
        buff = new StringBuffer();

        lineofpage = 0;

        // No header is printed after the last data row has been counted.
        if (btr.isLimitPage() && (btr.subdetailcount + btr.subdetailmcount) < btr.datalength) {
            btr.doBand(BTextReport.BAND_PAGEHEADER);
        }

    }

    /**
     * 
     * @param doSummary 
     */
    public void newpage(boolean doSummary) {

        // Unlike newpage(), the dashed line is printed before lineofpage is cleared, and the
        // caller decides whether the summary band runs.
        if (btr.isLastDetailLine()) {
            println(createLine(btr.linelength - 6));
        }
        lineofpage = 0;
        BTextReport.currentpage++;
        btr.doBand(BTextReport.BAND_PAGEFOOTER);
        btr.resetParameterByPage();
        
        if (doSummary) {
            btr.doBand(BTextReport.BAND_SUMMARY);
        }
        

        BTextReport.pageno++;
        pageno++;

        detailofpage = 0;

        isNewPage = true;

        if (btr.isLimitPage()) {
            if (isFormatted) {
                print("\f");
            } else {
                println("<------------------------------------------------------------------------------>");
            }
        }

        buffPage.add(getBuff());
        buff = new StringBuffer();

        lineofpage = 0;

        // Only subdetailcount is compared here when deciding on the next header.
        if (btr.isLimitPage() && btr.subdetailcount < btr.datalength) {
            btr.doBand(BTextReport.BAND_PAGEHEADER);
        }

    }

    public void newMaster() {
        detailofmaster = 0;
    }

    /**
     * 
     * @param s 
     */
    public void print(String s) {
        getBuff().append(s);

    }

    /**
     * 
     * @param s 
     */
    public void print(StringBuffer s) {
        getBuff().append(s);
    }

    /**
     * 
     * @param s 
     */
    public void println(StringBuffer s) {

        getBuff().append(s);
        // Keeps btr.linelength at the longest printed text, unless doUpdateBtrLineLength is off.
        if (s != null && s.length() > btr.linelength && doUpdateBtrLineLength) {
            btr.linelength = s.length();
        }
        newline();
    }

    /**
     * 
     * @param s 
     */
    public void println(String s) {

        getBuff().append(s);
        // This overload ignores doUpdateBtrLineLength.
        if (s != null && s.length() > btr.linelength) {
            btr.linelength = s.length();
        }

        newline();
    }

    public void detail_counter_inc() {
        detailofmaster++;
        detailofpage++;
        detailno++;
        btr.subdetailcount++;
      
        // With getDetailMax 20, the 20th detail on a page prints getTextSambung and breaks the
        // page, and newpage sets detailofpage back to 0. Without footer or summary content, no
        // break is made at the limit.
        if (btr.getDetailMax() > 0 && detailofpage >= btr.getDetailMax()) {
            if (btr.getPageFooterCount() + btr.getSummaryCount() > 0) {
                println(btr.getTextSambung());
                newpage();
                printLineDoNewPage = true;
            }
        }
    }

    public void detail_counter_inc_m() {
        detailofmaster++;
        // Same as detail_counter_inc, but btr.subdetailcount is left untouched.
        detailofpage++;
        detailno++;
        if (btr.getDetailMax() > 0 && detailofpage >= btr.getDetailMax()) {
            if (btr.getPageFooterCount() + btr.getSummaryCount() > 0) {
                println(btr.getTextSambung());
                newpage();
                printLineDoNewPage = true;
            }
        }
    }

    public void detailm_counter_inc() {
        // Counts only btr.subdetailmcount, then checks the page limit against the existing
        // detailofpage.
        btr.subdetailmcount++;

        if (btr.getDetailMax() > 0 && detailofpage >= btr.getDetailMax()) {
            if (btr.getPageFooterCount() + btr.getSummaryCount() > 0) {
                println(btr.getTextSambung());
                newpage();
                printLineDoNewPage = true;
            }
        }
    }

    /**
     * 
     * @param b 
     */
    public void setFormatted(boolean b) {
        isFormatted = b;
    }

    /**
     * Get the content of buffer
     * ignore last page
     * @return StringBuffer
     */
    public StringBuffer getTextStringBuffer() {
        return getStringBuffer();
    }

    /**
     * Get the content of the buffer in String format
     * ignore last page
     * @return 
     */
    public String getTextString() {
        return getStringBuffer().toString();
    }

    /**
     * Get the Count of detail at current page
     * @return 
     */
    public int getDetailOfPage() {
        return detailofpage;
    }

    public int getPageNo() {
        return pageno;
    }

    public boolean isNewPage() {
        return isNewPage;
    }

    public StringBuffer getStringBuffer() {
        StringBuffer tmp = new StringBuffer();
        // Joins the first pageno - 1 stored pages and leaves out the open buffer. After two page
        // breaks pageno is 3, so both stored pages are joined.
        for (int i = 0; i < (pageno - 1); i++) {
            if (i < buffPage.size()) {
                tmp.append(buffPage.get(i));
            }

        }
        return tmp;
    }

    /**
     * 
     * @param page
     * @return 
     */
    public StringBuffer getStringBuffer(int page) {
        // A page past the end is clamped to the last stored page. With no stored pages the index
        // becomes -1 and get throws.
        if (page >= buffPage.size()) {
            page = buffPage.size() - 1;
        }
        return buffPage.get(page);
    }

    /**
     * 
     * @param start
     * @param end
     * @return 
     */
    public StringBuffer getStringBuffer(int start, int end) {
        StringBuffer tmp = new StringBuffer();
        // end is exclusive, and indexes past the stored pages are skipped.
        for (int i = start; i < end; i++) {
            if (i < buffPage.size()) {
                tmp.append(buffPage.get(i));
            }

        }
        return tmp;
    }

    public BTextReport getMasterReport() {
        return btr;
    }

    private String createLine(int length) {

        String localLine = "";
        doUpdateBtrLineLength = false;
        for (int i = 0; i < length; i++) {
            localLine += "-";
        }

        return localLine;
    }

    /**
     * @return the buff
     */
    public StringBuffer getBuff() {

        return buff;
    }

    private void init(BTextReport btr, boolean isFormatted) {

        this.btr = btr;
        setFormatted(isFormatted);
        configure();
    }

    /**
     *
     * @param args
     */
    public static void main(String[] args) {
        char newlineChar = '\n';
        System.out.println((int) newlineChar);
    }
}
