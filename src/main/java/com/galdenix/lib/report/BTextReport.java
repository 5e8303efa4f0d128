/*
 * Renders a fixed-width text report from a definition stored in the rpt, rvar, rband and rpar
 * tables, filling it from a caller-supplied data set and writing the lines into a BTextPager. The
 * constructor loads the four definition tables for one report id and indexes the band rows by
 * type. process() then sets up the parameter accumulators, estimates the page total on the master,
 * prints the page header and title bands, prints the detail group once per data row with optional
 * filler lines, and on the master replaces @PAGENO markers page by page. Each band text line
 * passes through ParseLine, which expands markers into report variables, parameters, running
 * totals, system variables and literal characters. Sub reports share the master's pager and run
 * from SUBREPORT band rows, and Preview() or Print() hands the result to a window or a printer
 * back end.
 */
package com.galdenix.lib.report;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.BUtil;
import com.galdenix.lib.data.BDM;
import com.galdenix.lib.data.JBSQL;
import com.galdenix.lib.data.LocateOptions;
import com.galdenix.lib.i18n.LocaleInstance;
import com.galdenix.lib.i18n.ResourceGetter;
import com.galdenix.lib.report.engine.GroovyParser;
import com.galdenix.lib.report.engine.StatementParser;
import com.galdenix.lib.services.LocaleServices;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.dataset.VariantException;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * BTextReport Sebuah komponen yang digunakan untuk mencetak laporan
 * berdasarkan report definition yang ada di dalam database. Laporan dibedakan
 * menjadi dua keluaran yaitu cetak di printer dan cetak di window preview.
 */
public class BTextReport implements ResourceGetter {

    /**
     * Used only to log a failure of the Cups4J print path in Print().
     */
    private static Logger logger = LoggerFactory.getLogger(BTextReport.class);

    /**
     * The values 0 and 1 equal BigDecimal's legacy ROUND_UP and ROUND_DOWN codes, because
     * roundMode is passed straight to BigDecimal.setScale(int, int) in ParseVar and
     * parseParameter.
     */
    public static final int ROUND_UP = 0;
    public static final int ROUND_DOWN = 1;
    /**
     * Column of the rband table that holds each band row's type; every comparison against it is
     * case-insensitive.
     */
    public static final String BANDTYPE = "bandtype";

    /**
     * Band type values as stored in rband; ParseBand and doBand match them with equalsIgnoreCase,
     * so "title" and "TITLE" are the same band.
     */
    public static final String BAND_TITLE = "TITLE";
    public static final String BAND_PAGEHEADER = "PAGEHEADER";
    public static final String BAND_COLHEADER = "COLHEADER";
    public static final String BAND_GROUPHEADER = "GRPHEADER";
    public static final String BAND_DETAIL = "DETAIL";
    public static final String BAND_DETAILM = "DETAILM";
    public static final String BAND_SUBREPORT = "SUBREPORT";
    public static final String BAND_GROUPFOOTER = "GRPFOOTER";
    public static final String BAND_PAGEFOOTER = "PAGEFOOTER";
    public static final String BAND_SUMMARY = "SUMMARY";

    /**
     * Band types that make up the detail section; doBand's detail branch walks rows of these types
     * plus DETAILM.
     */
    public static final String[] BAND_DETAILS
            = {BAND_GROUPHEADER, BAND_DETAIL, BAND_SUBREPORT, BAND_GROUPFOOTER};

    public static final double MM_TO_PIXEL = 3.00d;

    /**
     * Shared locale lookup behind the three ResourceGetter methods at the end of the class.
     */
    private final LocaleInstance sRes = LocaleInstance.getInstance();

    /**
     * Created on first use by getStatementParser(), only when a parameter with function code 5 is
     * evaluated.
     */
    private StatementParser statementParser = null;
    private final HashMap<String, String> mapOfStringParam = new HashMap<>();

    /**
     * Default number format from LocaleServices; ParseVar replaces it per variable when rvarformat
     * holds a DecimalFormat pattern, and parseParameter uses it whenever autoformat is true.
     */
    private NumberFormat numberFormatter;
    /**
     * Default patterns for DATE, TIME and TIMESTAMP values in ParseVar, used whenever the
     * variable's rvarformat is empty or is not a valid SimpleDateFormat pattern.
     */
    private final DateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
    private final DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
    private final DateFormat timestampFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Evaluates parameters whose function code is 6: parseParameter simplifies the expression
     * against this report and then runs it as a script.
     */
    private final GroovyParser groovyParser = new GroovyParser();

    /**
     * The four operators parseCalculator recognises; every other character becomes part of an
     * operand name.
     */
    private static final char ADD = '+';
    private static final char SUBTRACT = '-';
    private static final char MULTIPLY = '*';
    private static final char DIVIDE = '/';

    /**
     * Precision for multiplication and division in parseCalculator: 19 significant digits, rounded
     * half up, so a result such as 1/3 ends after 19 digits instead of throwing for a
     * non-terminating expansion.
     */
    private static final MathContext MC_FOUR = new MathContext(19, RoundingMode.HALF_UP);

    int line_cumul;
    int line_page;
    int detail_cumul;
    int detail_page;
    boolean pageheader_printed;
    boolean colheader_printed;
    boolean pagefooter_printed;

    List<String> tmp_txt;
    List<String> nulldtl_txt;
    List<String> pageheader_txt;
    List<String> pagefooter_txt;

    /**
     * These getters read the current row of dsRpt, which LoadReport fills with the rpt row
     * matching this report id.
     */
    public String getRptID() {
        return dsRpt.getString("rptid");
    }

    public String getRptTitle() {
        return dsRpt.getString("rptdesc");
    }

    /**
     * Dimensions and counts are stored as shorts and widened to int; initPrinter casts paper
     * height and left margin back to a char when it builds printer commands.
     */
    public int getPaperWidth() {
        return dsRpt.getShort("paperwidth");
    }

    public int getPaperHeight() {
        return dsRpt.getShort("paperheight");
    }

    public int getPageCols() {
        return dsRpt.getShort("pagecols");
    }

    public int getPageRows() {
        return dsRpt.getShort("pagerows");
    }

    public int getCPI() {
        return dsRpt.getShort("cpi");
    }

    public int getLPI() {
        return dsRpt.getShort("lpi");
    }

    public int getMarginLeft() {
        return dsRpt.getShort("MarginLeft");
    }

    public int getMarginRight() {
        return dsRpt.getShort("MarginRight");
    }

    public int getMarginTop() {
        return dsRpt.getShort("MarginTop");
    }

    public int getMarginBottom() {
        return dsRpt.getShort("MarginBottom");
    }

    public int getDetailRowCount() {
        return dsRpt.getShort("DtlRowCount");
    }

    public int getDetailMin() {
        return dsRpt.getShort("detailmin");
    }

    public int getDetailMax() {
        return dsRpt.getShort("detailmax");
    }

    public int getFontSize() {
        return dsRpt.getShort("fontsize");
    }

    /**
     * Flags may be stored as a boolean or a text column, so each goes through getBooleanOrString.
     */
    public boolean isNullDetailFill() {
        return getBooleanOrString(dsRpt, "nulldtlfill");
    }

    public boolean isLastDetailLine() {
        return getBooleanOrString(dsRpt, "lastdtlline");
    }

    public boolean isSendLF() {
        return getBooleanOrString(dsRpt, "sendlf");
    }

    public boolean isSendFF() {
        return getBooleanOrString(dsRpt, "sendff");
    }

    public boolean isLimitPage() {
        return getBooleanOrString(dsRpt, "limitpage");
    }

    public boolean isPrintLogo() {
        return getBooleanOrString(dsRpt, "printlogo");
    }

    /**
     * Get either a Boolean or a String value from the database, converting to
     * Boolean if being a String
     *
     * @param ds returns either Boolean or String objects
     * @param columnName the column name to return the result
     * @return converted value to Boolean
     */
    private boolean getBooleanOrString(DataSet ds, String columnName) {
        // Reading as boolean throws VariantException when the column holds another type; the
        // fallback parses the text, so only "true" in any letter case gives true, and any other
        // text or null gives false.
        try {
            return ds.getBoolean(columnName);
        } catch (VariantException ex) {
            return Boolean.valueOf(ds.getString(columnName));
        }
    }

    /**
     * getFontName and getPrintFont read the same font column; initPrinter compares it against NLQ,
     * ROMAN and SANS.
     */
    public String getFontName() {
        return dsRpt.getString("font");
    }

    public String getNullDetailText() {
        return dsRpt.getString("nulldtltext");
    }

    public String getInitCodes() {
        return dsRpt.getString("initcodes");
    }

    public String getPrintFont() {
        return dsRpt.getString("font");
    }

    public String getTextSambung() {
        return dsRpt.getString("textsambung");
    }

    public String getPrinterName() {
        return dsRpt.getString("prnname");
    }

    /**
     * Number of times the report parameters have been initialized.
     */
    public static int counterQ = 0;

    /**
     * Instantiate a statement parser if required.
     *
     * @return instance of statement parser
     */
    private StatementParser getStatementParser() {
        // Created once per report and passed this report, so later statements are parsed against
        // the same report instance.
        if (this.statementParser == null) {
            this.statementParser = new StatementParser(this);
        }
        return this.statementParser;
    }
    // printing properties

    boolean isFormatted = true; //set default report printout with formatter

    /**
     * Receives every printed line; a sub report is given the master's pager by addSubReport, so
     * all output lands in one sequence of pages.
     */
    BTextPager pager;

    /**
     * Preview window and printer back ends, each created on first use in Preview() or Print() and
     * reused afterwards.
     */
    BPreview preview;
    TextPrinting textPrint;
    Cups4JTextPrinting cups4jPrint;
    boolean isMaster;
    //BDM internal
    BDM bdm;
    /**
     * Data rows to print; process() walks it from first to last and prints the detail group once
     * per row, and ParseVar reads fields from its current row.
     */
    DataSet ds;
    /**
     * Sub reports in the order they were added; the position in this list is the index used by
     * S-prefixed parameter expressions and by SUBREPORT band text.
     */
    List<BTextReport> subrpts = new ArrayList<>();
    //Component
    DataSet dsRpt;
    /**
     * Report variables ordered by rvarid, report bands ordered by rowno, and report parameters,
     * all loaded for the same report id.
     */
    DataSet dsRVar;
    DataSet dsRBand;
    DataSet dsRPar;
    /**
     * Report identifier used for every definition query; it is also compared with the master's id
     * to decide isMaster.
     */
    String rptid;
    String prnname;
    //Component parameter
    String rptRegId; // Untuk report register
    /**
     * Search row on dsRVar's rvarid column, reused by ParseVar and parseVariable to locate a
     * variable by id.
     */
    DataRow locrow;
    //Component Band
    public int booktitle = -1;
    /**
     * Row index of the first band row of each type, or -1 when the report has none; doBand jumps
     * to these rows before scanning.
     */
    public int bookpageheader = -1;
    public int bookcolheader;
    public int bookgroupheader = -1;
    public int bookdetail = -1;
    public int booksubreport = -1;
    public int bookgroupfooter = -1;
    public int bookpagefooter = -1;
    public int booksummary = -1;
    /**
     * Number of band rows of each type, counted in ParseBand; estimatePageTotal and the page
     * footer and summary getters use them.
     */
    public int counttitle = 0;
    public int countpageheader = 0;
    public int countcolheader = 0;
    public int countdetail = 0;
    public int countsubreport = 0;
    public int countpagefooter = 0;
    public int countsummary = 0;
    public int countdetailm = 0;

    //Component Fungsi: Sum, Count, String, Distinct
    private BRptSumField sum = null;
    /**
     * Aggregation helpers, null until a parameter of the matching function code is initialised;
     * every user checks for null, so a report without such parameters never accumulates.
     */
    private BRptCountField count = null;
    private BRptStringFunction string = null;
    private BRptDistinctCount distinctCount = null;

    /**
     * Static, so these page counters are shared by every report in the process; the master's
     * process() resets totalpage and currentpage before each run.
     */
    public static int pagenumber = 0;
    public static int pageno = 1;

    /**
     * Determined if report is used as sub report.
     */
    boolean isSub = false;

    /**
     * Template line number counters.
     */
    public int T = 0;
    public int PH = 0;
    public int DA = 0;
    public int DT = 0;
    public int PF = 0;

    /**
     * Total page based on estimation.
     */
    public static int totalpage = 0;
    /**
     * Current page of the process.
     */
    public static int currentpage = 1;
    /**
     * Data length is a length of row to be process.
     */
    public int datalength = 0;
    /**
     * Reset with datalength on each master run in process().
     */
    public int subdetailcount = 0;
    public int subdetailmcount = 0;
    public int linelength = 0;
    public int maxlineBeforeFooter = 0;
    /**
     * Set only while ParseLine handles a variable after a '<' or '>' prefix; ParseVar and
     * parseParameter round numbers to scale 0 with roundMode while it is true.
     */
    private boolean doRound = false;
    private int roundMode = -1;

    //provides the preview title by report id
    private static TitleMgr titleMgr;

    /**
     * Constructor.
     *
     * @param bdm Database Access Object uses by report components.
     * @param rptRegId A unique case id for the report. It should be separated
     * when you need it for printing batch.
     * @param rptID Report identifier.
     * @param ds Dataset object or Source by report to be process
     * @param pager pager to print into, or null to create a new one
     */
    public BTextReport(BDM bdm, String rptRegId, String rptID, DataSet ds, BTextPager pager) {
        // Loading happens first so the definition datasets are open and the band bookmarks are
        // known before the pager and the variable search row are created.
        this.bdm = bdm;
        this.rptRegId = rptRegId;
        this.rptid = rptID;
        this.ds = ds;
        // All four datasets are QueryDataSet instances; LoadReport relies on that when it casts
        // them to set their queries.
        this.dsRpt = new QueryDataSet();
        this.dsRVar = new QueryDataSet();
        this.dsRBand = new QueryDataSet();
        this.dsRPar = new QueryDataSet();
        LoadReport();
        // A supplied pager is shared as is; otherwise a new one is created with the isFormatted
        // flag, which defaults to true.
        if (pager != null) {
            this.pager = pager;
        } else {
            this.pager = new BTextPager(this, isFormatted);
        }
        // Built after LoadReport, so the rvar dataset already has its rvarid column when the
        // search row is made.
        locrow = new DataRow(dsRVar, "rvarid");

        numberFormatter = LocaleServices.getNumberFormat();

    }

    /**
     * Constructor.
     *
     * @param bdm Database Access Object uses by report components.
     * @param rptRegId A unique case id for the report. It should be separated
     * when you need it for printing batch.
     * @param rptID Report identifier.
     * @param ds Dataset object or Source by report to be process
     */
    public BTextReport(BDM bdm, String rptRegId, String rptID, DataSet ds) {
        // Equivalent to the five-argument constructor with a new pager of its own.
        this(bdm, rptRegId, rptID, ds, null);
    }

    /**
     * Add sub report to this report object. The sub report shares the pager of
     * this report.
     *
     * @param subrpt instance of report to be used as sub report object.
     */
    public void addSubReport(BTextReport subrpt) {
        // The sub report is marked as a sub report and redirected to this report's pager; the
        // pager it created in its own constructor is replaced.
        subrpt.isSub = true;
        subrpt.setPager(pager);
        subrpts.add(subrpt);
    }

    /**
     * Get sub report from index of sub report list.
     *
     * @param index of report
     * @return report in known index of list.
     * @throws IndexOutOfBoundsException
     */
    public BTextReport getSubReport(int index) throws IndexOutOfBoundsException {
        // The index matches the digit in S-prefixed parameter expressions and the number in
        // SUBREPORT band text.
        return subrpts.get(index);
    }

    public void setPager(BTextPager pager) {
        this.pager = pager;
    }

    /**
     * @return the dataset of Report master
     */
    public DataSet getDataSetRpt() {
        return dsRpt;
    }

    /**
     * @return the dataset of Report variable
     */
    public DataSet getDataSetRVar() {
        return dsRVar;
    }

    /**
     * @return the dataset of Report Band
     */
    public DataSet getDataSetRBand() {
        return dsRBand;
    }

    /**
     * Each create method keeps an existing helper, so several parameters of the same function
     * share one helper and keep their data under separate keys.
     */
    public void createDistinctCountFunction() {
        if (distinctCount == null) {
            distinctCount = new BRptDistinctCount();
        }
    }

    public void createSumFunction() {
        if (sum == null) {
            sum = new BRptSumField();
        }
    }

    public void createCountFunction() {
        if (count == null) {
            count = new BRptCountField();
        }
    }

    public void createStringFunction() {
        if (string == null) {
            string = new BRptStringFunction();
        }
    }

    /**
     * Returns null while no parameter of the matching function has been initialised.
     */
    public BRptDistinctCount getDistinctCountFunction() {
        return this.distinctCount;
    }

    public BRptSumField getSumFunction() {
        return this.sum;
    }

    public BRptCountField getCountFunction() {
        return this.count;
    }

    public BRptStringFunction getStringFunction() {
        return this.string;
    }

    /**
     * Get SQL query string to load report definition.
     *
     * @param tblname Table report name to build SQL
     * @param rptid Report identifier to build SQL
     * @return SQL query string enclose single quote
     */
    private String getSQL(String tblname, String rptid) {
        // The report id is passed through BHelp.QuoteSingle before being placed in the WHERE
        // clause; the table name comes only from the four fixed names in LoadReport.
        StringBuffer buff = new StringBuffer("SELECT * FROM " + tblname + " WHERE rptid=" + BHelp.QuoteSingle(rptid));
        // Only rvar and rband get an ORDER BY, because band output order and the bookmarks in
        // ParseBand depend on rowno order.
        if (tblname.equalsIgnoreCase("rvar")) {
            JBSQL.setORDERBY(buff, "rvarid");
        } else if (tblname.equalsIgnoreCase("rband")) {
            JBSQL.setORDERBY(buff, "rowno");
        }
        return (buff.toString());
    }

    private void LoadReport() {
        // Any open dataset is closed first so its query can be replaced and the definition read
        // again.
        if (dsRBand.isOpen()) {
            dsRBand.close();
        }
        if (dsRVar.isOpen()) {
            dsRVar.close();
        }
        if (dsRpt.isOpen()) {
            dsRpt.close();
        }
        if (dsRPar.isOpen()) {
            dsRPar.close();
        }

        ((QueryDataSet) dsRpt).setQuery(new QueryDescriptor(bdm.getDatabase(), getSQL("rpt", this.rptid)));
        ((QueryDataSet) dsRVar).setQuery(new QueryDescriptor(bdm.getDatabase(), getSQL("rvar", this.rptid)));
        ((QueryDataSet) dsRBand).setQuery(new QueryDescriptor(bdm.getDatabase(), getSQL("rband", this.rptid)));
        ((QueryDataSet) dsRPar).setQuery(new QueryDescriptor(bdm.getDatabase(), getSQL("rpar", this.rptid)));
        // Opening runs the four queries; an unknown report id gives empty datasets rather than an
        // error here, and validateReportTemplate reports it when the master processes.
        dsRpt.open();
        dsRVar.open();
        dsRBand.open();
        dsRPar.open();

        // Bookmarks and counts are built from the freshly loaded band rows.
        dsRVar.first();
        ParseBand();
    }

    /**
     * Initialize all parameter that will use in all process, include string
     * function.
     */
    private void initAllParameter() {
        //PREPROCESS REPORT PARAMETER
        int bookmark = this.dsRPar.getRow();
        // Visits every parameter row and restores the cursor row in finally, so an exception in
        // one expression does not leave dsRPar moved.
        try {
            for (int i = 0; i < this.dsRPar.getRowCount(); i++) {
                this.dsRPar.goToRow(i);
                checkParamExpression(this.dsRPar.getString("rparexp"), this.dsRPar.getString("rparfunc"), this.dsRPar.getString("rparreset"));
            }
        } finally {
            this.dsRPar.goToRow(bookmark);
        }
        // Counts calls across all report instances, since counterQ is static.
        counterQ++;
    }

    /**
     * Parsing expression that containing code parameter and to be initialized.
     *
     * @param rparExp code parameter expression. Can be string or
     * groovy-statement.
     * @param rparFunction Function identifier. It should be number string.
     * Following:
     * <pre>
     * 0 = sum
     * 1 = count
     * 2 = string
     * 3 = distinct
     * </pre>
     *
     * @param resetID Reset identifier of the parameter.
     */
    private void checkParamExpression(String rparExp, String rparFunction, String resetID) {
        // rparexp must be non-empty, because its first character selects the target: M for this
        // report, S followed by one digit for a sub report, anything else for no accumulator.
        char rptObject = rparExp.charAt(0);
        int rptIndex;
        char c = ' ';
        // Code 6 marks a script parameter, evaluated each time it is printed; codes 5 and unlisted
        // codes also get no accumulator.
        if ("6".equals(rparFunction)) {
            // script parameters need no initialization
        } else if (rptObject == 'M') {
            // The key between the braces becomes the accumulator's data key, so "M{AMOUNT}" starts
            // a zero entry named AMOUNT with the parameter's reset id.
            String variable = getParameterVariable(rparExp)[0];
            // Codes 0 to 3 choose sum, count, string and distinct count; the string helper is
            // always created with its TERBILANG mode.
            switch (rparFunction) {
                case "0":
                    createSumFunction();
                    if (getSumFunction() != null) {
                        getSumFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "1":
                    createCountFunction();
                    if (getCountFunction() != null) {
                        getCountFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "3":
                    createDistinctCountFunction();
                    if (getDistinctCountFunction() != null) {
                        getDistinctCountFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "2":
                    createStringFunction();
                    if (getStringFunction() != null) {
                        getStringFunction().createFirstData(BRptStringFunction.TERBILANG, variable, BigDecimal.ZERO, resetID);
                    }
                    break;
            }
        } else if (rptObject == 'S') {
            // Only the single character after S is read, so sub report indexes 0 to 9 can be
            // addressed; a higher index in the list cannot be reached this way.
            rptIndex = Integer.parseInt("" + rparExp.charAt(1));
            String variable = getParameterVariable(rparExp)[0];
            switch (rparFunction) {
                case "0":
                    this.subrpts.get(rptIndex).createSumFunction();
                    if (this.subrpts.get(rptIndex).getSumFunction() != null) {
                        this.subrpts.get(rptIndex).getSumFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "1":
                    this.subrpts.get(rptIndex).createCountFunction();
                    if (this.subrpts.get(rptIndex).getCountFunction() != null) {
                        this.subrpts.get(rptIndex).getCountFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "3":
                    this.subrpts.get(rptIndex).createDistinctCountFunction();
                    if (this.subrpts.get(rptIndex).getDistinctCountFunction() != null) {
                        this.subrpts.get(rptIndex).getDistinctCountFunction().createFirstData(variable, BigDecimal.ZERO, resetID);
                    }
                    break;
                case "2":
                    this.subrpts.get(rptIndex).createStringFunction();
                    if (this.subrpts.get(rptIndex).getStringFunction() != null) {
                        this.subrpts.get(rptIndex).getStringFunction().createFirstData(BRptStringFunction.TERBILANG, variable, BigDecimal.ZERO, resetID);
                    }
                    break;
            }
        }
    }

    /**
     * Reset parameter to reset method in every end of page.
     */
    public void resetParameterByPage() {
        // Clears, at a page boundary, every accumulator whose parameter has the page reset id; the
        // cursor row is restored in finally.
        int bookmark = this.dsRPar.getRow();
        try {
            for (int i = 0; i < this.dsRPar.getRowCount(); i++) {
                this.dsRPar.goToRow(i);
                // Script parameters have no accumulator to clear.
                if (!"6".equals(this.dsRPar.getString("rparfunc"))) {

                    String variable = getParameterVariable(this.dsRPar.getString("rparexp"))[0];
                    // Parameters with any other reset id keep their values across the page.
                    if (this.dsRPar.getString("rparreset").equals(BRptReset.RESET_PAGE)) {
                        if (this.dsRPar.getString("rparexp").charAt(0) == 'M') {
                            switch (this.dsRPar.getString("rparfunc")) {
                                case "0":
                                    if (getSumFunction() != null) {
                                        getSumFunction().reset(variable);
                                    }
                                    break;
                                case "1":
                                    if (getCountFunction() != null) {
                                        getCountFunction().reset(variable);
                                    }
                                    break;
                                case "3":
                                    if (getDistinctCountFunction() != null) {
                                        getDistinctCountFunction().reset(variable);
                                    }
                                    break;
                                case "2":
                                    if (getStringFunction() != null) {
                                        getStringFunction().reset(BRptStringFunction.TERBILANG, variable);
                                    }
                                    break;
                            }
                        } else if (this.dsRPar.getString("rparexp").charAt(0) == 'S') {
                            // Resolves the sub report from the digit after S, like
                            // checkParamExpression, and clears that report's helper under the same
                            // key.
                            int rptIndex = Integer.parseInt("" + this.dsRPar.getString("rparexp").charAt(1));
                            switch (this.dsRPar.getString("rparfunc")) {
                                case "0":
                                    if (this.subrpts.get(rptIndex).getSumFunction() != null) {
                                        this.subrpts.get(rptIndex).getSumFunction().reset(variable);
                                    }
                                    break;
                                case "1":
                                    if (this.subrpts.get(rptIndex).getCountFunction() != null) {
                                        this.subrpts.get(rptIndex).getCountFunction().reset(variable);
                                    }
                                    break;
                                case "3":
                                    if (this.subrpts.get(rptIndex).getDistinctCountFunction() != null) {
                                        this.subrpts.get(rptIndex).getDistinctCountFunction().reset(variable);
                                    }
                                    break;
                                case "2":
                                    if (this.subrpts.get(rptIndex).getStringFunction() != null) {
                                        this.subrpts.get(rptIndex).getStringFunction().reset(BRptStringFunction.TERBILANG, variable);
                                    }
                                    break;
                            }
                        }
                    }
                }
            }
        } finally {
            this.dsRPar.goToRow(bookmark);
        }
    }

    /**
     * Get parameter in string format.
     *
     * @param rparExp
     * @return parameter in array of string.
     * <pre>
     * 0 = key
     * 1 = remainder parameter
     * </pre>
     */
    private String[] getParameterVariable(String rparExp) {
        // Splits an expression of the form M{key}rest or Sn{key}rest into the key and the text
        // after the closing brace; with any other first character the whole expression is returned
        // as the remainder and the key is empty.
        String[] retval = new String[2];
        char rptObject = rparExp.charAt(0);
        StringBuilder variable = new StringBuilder();
        StringBuilder param = new StringBuilder();
        int rptIndex = 0;
        int i;
        char c;

        switch (rptObject) {
            case 'M':
                // Index 1 (or 2 for S) is skipped as the opening brace; the key is read up to the
                // first '}', which must be present or charAt runs past the end and throws.
                i = 2;
                c = rparExp.charAt(i);
                while (c != '}') {
                    variable.append(c);
                    i++;
                    c = rparExp.charAt(i);
                }
                // Everything after the closing brace is returned unchanged, for example "M{TOTAL}
                // ^NOTE" gives key TOTAL and remainder " ^NOTE".
                i++;
                for (; i < rparExp.length(); i++) {
                    param.append(rparExp.charAt(i));
                }
                break;
            case 'S':
                // The digit is parsed only to keep the S layout; the returned array does not
                // include it, so callers read it again themselves.
                rptIndex = Integer.parseInt("" + rparExp.charAt(1));
                i = 3;
                c = rparExp.charAt(i);
                while (c != '}') {
                    variable.append(c);
                    i++;
                    c = rparExp.charAt(i);
                }
                i++;
                for (; i < rparExp.length(); i++) {
                    param.append(rparExp.charAt(i));
                }
                break;
            // For example "A+B" gives an empty key and remainder "A+B".
            default:
                param.append(rparExp);
                break;
        }

        retval[0] = variable.toString();
        retval[1] = param.toString();
        return retval;
    }

    /**
     * This helper function to parse data from database to object
     */
    private void ParseBand() {
        //Defaulting: an unknown report has no bands to parse
        boolean eof = dsRBand.isEmpty();
        // An empty band table skips the loop, leaving every bookmark at its initial value and
        // every count at zero.
        int i = 0;

        //Main Program
        dsRBand.first();
        // Each row's type records the first row index of that type and bumps its count; GRPHEADER
        // and GRPFOOTER rows get only a bookmark, and DETAILM rows get only a count.
        while (!eof) {
            i++;
            // Rows arrive in rowno order, so each bookmark is the lowest rowno of its type.
            if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_TITLE)) {
                if (this.booktitle == -1) {
                    this.booktitle = this.dsRBand.getRow();
                }
                counttitle++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_PAGEHEADER)) {
                if (bookpageheader == -1) {
                    bookpageheader = dsRBand.getRow();
                }
                countpageheader++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_COLHEADER)) {
                if (bookcolheader == -1) {
                    bookcolheader = dsRBand.getRow();
                }
                countcolheader++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_GROUPHEADER)) {
                if (bookgroupheader == -1) {
                    bookgroupheader = dsRBand.getRow();
                }
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_DETAIL)) {
                if (bookdetail == -1) {
                    bookdetail = dsRBand.getRow();
                }
                countdetail++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_DETAILM)) {
                countdetailm++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_SUBREPORT)) {
                if (booksubreport == -1) {
                    booksubreport = dsRBand.getRow();
                }
                countsubreport++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_GROUPFOOTER)) {
                if (bookgroupfooter == -1) {
                    bookgroupfooter = dsRBand.getRow();
                }
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_PAGEFOOTER)) {
                if (bookpagefooter == -1) {
                    bookpagefooter = dsRBand.getRow();
                }
                countpagefooter++;
            } else if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_SUMMARY)) {
                if (booksummary == -1) {
                    booksummary = dsRBand.getRow();
                }
                countsummary++;
            }
            // Moves to the next row or ends at the last one; the cursor stays on the last band row
            // afterwards.
            if (!dsRBand.atLast()) {
                dsRBand.next();
            } else {
                eof = true;
            }
            // Recomputed on each pass, so the final value uses the full page footer count: 66 page
            // rows with 3 footer rows gives 63, and without page limiting it is -1.
            if (isLimitPage()) {
                maxlineBeforeFooter = getPageRows() - countpagefooter;
            } else {
                maxlineBeforeFooter = -1;
            }
        }
    }

    /**
     * Get count of row as page footer.
     *
     * @return count of page footer row
     */
    public int getPageFooterCount() {
        // Number of PAGEFOOTER rows counted in ParseBand, not a count of printed lines.
        return countpagefooter;
    }

    /**
     * Get count of row as summary.
     *
     * @return count of summary row
     */
    public int getSummaryCount() {
        return countsummary;
    }

    /**
     * Parse variable reference to database template
     *
     * @return String with formatted.
     */
    private StringBuffer ParseVar(String varid, int varlen, int lineno) {
        // Parses with zero suppression off, so an empty or zero value is still padded to the field
        // width.
        return ParseVar(varid, varlen, lineno, false);
    }

    private StringBuffer ParseVar(String varid, int varlen, int lineno, boolean isSkipnull) {
        // Looks up the variable by id, reads its field from the current data row, formats it by
        // type, feeds aggregation helpers, and pads the text to varlen with the variable's
        // alignment.
        Variant v = new Variant();
        StringBuffer retval;
        
        // PAGENO has no rvar row; it is emitted as a placeholder for postProcess to fill.
        if (!varid.equalsIgnoreCase("PAGENO")) {
            this.locrow.setString("rvarid", varid);
            // An id with no rvar row yields an empty buffer, which ParseLine treats as a blank
            // value.
            if (this.dsRVar.locate(this.locrow, LocateOptions.FIRST)) {
                String tmpfieldname = this.dsRVar.getString("rvarfield");
                String fieldname;
                // A field written as NAME[n] overrides lineno with n, so "NOTES[2]" reads field
                // NOTES and takes its second line, whatever line the band is printing.
                int bracket_pos = BUtil.charpos(tmpfieldname, '[');
                if (bracket_pos > -1) {
                    fieldname = tmpfieldname.substring(0, bracket_pos);
                    String strlineno = tmpfieldname.substring(bracket_pos + 1, BUtil.charpos(tmpfieldname, ']'));
                    lineno = Integer.valueOf(strlineno);
                } else {
                    fieldname = tmpfieldname;
                }
                // The field name is trimmed before reading, so spaces around it in rvarfield are
                // ignored.
                this.ds.getVariant(fieldname.trim(), v);
                // Only the first character of RVarAlign is passed to FormatAlign.
                char align = this.dsRVar.getString("RVarAlign").charAt(0);

                String value;
                // Aggregation happens while formatting: a number adds to the sum and string
                // helpers and a string adds to the count helpers, each under the variable id, so a
                // variable printed twice is counted twice.
                switch (v.getType()) {
                    case Variant.BIGDECIMAL:
                        // The sum is fed the raw value, before any rounding below.
                        if (getSumFunction() != null) {
                            getSumFunction().sum(varid, v.getBigDecimal());
                        }
                        if (getStringFunction() != null) {
                            getStringFunction().doCalc(BRptStringFunction.TERBILANG, varid, v.getBigDecimal());
                        }

                        // An invalid rvarformat pattern is swallowed and the locale default is
                        // kept.
                        NumberFormat localFormatter = numberFormatter;
                        try {
                            String format = this.dsRVar.getString("rvarformat");
                            if (format != null && format.length() > 0) {
                                localFormatter = new DecimalFormat(format);
                            }
                        } catch (Exception e) {

                        }
                        // Rounding to scale 0 applies only to the printed text, for example 12.30
                        // prints as 13 after '>' and 12.70 as 12 after '<'.
                        if (this.doRound) {
                            value = localFormatter.format(v.getBigDecimal().setScale(0, this.roundMode));
                        } else {
                            value = localFormatter.format(v.getBigDecimal());
                        }
                        break;
                    case Variant.DATE:
                        // Date, time and timestamp values use their own default pattern unless
                        // rvarformat supplies one; an invalid pattern falls back to the default.
                        DateFormat localDateFormatter = dateFormatter;
                        try {
                            String format = this.dsRVar.getString("rvarformat");
                            if (format != null && format.length() > 0) {
                                localDateFormatter = new SimpleDateFormat(format);
                            }
                        } catch (Exception e) {

                        }
                        value = localDateFormatter.format(v.getDate());
                        break;
                    case Variant.TIME:
                        DateFormat localTimeFormatter = timeFormatter;
                        try {
                            String format = this.dsRVar.getString("rvarformat");
                            if (format != null && format.length() > 0) {
                                localTimeFormatter = new SimpleDateFormat(format);
                            }
                        } catch (Exception e) {

                        }
                        value = localTimeFormatter.format(v.getTime());
                        break;
                    case Variant.TIMESTAMP:
                        DateFormat localTimestampFormatter = timestampFormatter;
                        try {
                            String format = this.dsRVar.getString("rvarformat");
                            if (format != null && format.length() > 0) {
                                localTimestampFormatter = new SimpleDateFormat(format);
                            }
                        } catch (Exception e) {

                        }
                        value = localTimestampFormatter.format(v.getTimestamp());
                        break;
                    // Only string values take part in multi-line output and in count and distinct
                    // count.
                    case Variant.STRING:
                        // lineno is -1 for single-line bands and 1, 2, 3 and so on for DETAILM
                        // bands; a missing line becomes empty, which ends a DETAILM loop in
                        // doBand.
                        if (lineno != -1) {
                            // take value at lineno of CrLf to another line.
                            value = BUtil.getStringAtLine(v.toString(), lineno);
                            if (value == null) {
                                value = "";
                            }
                        } else {
                            value = v.toString();
                        }
                        //STATISTIC COUNT (BRptCountField)
                        if (getCountFunction() != null) {
                            // Counted once per parse, whether or not the value is empty.
                            getCountFunction().count(varid);
                        }
                        //STATISTIC DISTINCT COUNT (BRptDistinctCount)
                        if (getDistinctCountFunction() != null) {
                            // Distinct counting uses the extracted line text, so two lines of the
                            // same field are compared separately.
                            getDistinctCountFunction().count(varid, value);
                        }
                        break;
                    default:
                        value = v.toString();
                }

                // With isSkipnull set, a value of 0, -0 or empty is returned unpadded, which lets
                // ParseLine recognise it as blank and drop the line content.
                if (value.equals("0") || value.equals("-0") || value.length() < 1) {
                    if (isSkipnull) {
                        retval = new StringBuffer(value);
                    } else {
                        retval = BHelp.FormatAlign(value, varlen, align);
                    }
                } else {
                    retval = BHelp.FormatAlign(value, varlen, align);
                }
            } else {
                // Variable id not found in rvar.
                retval = new StringBuffer("");
            }
        } else {
            // The alignment comes from whatever rvar row is current, and the width adds 7 for the
            // seven characters of "@PAGENO", which postProcess replaces with a string of the same
            // length.
            char align = this.dsRVar.getString("RVarAlign").charAt(0);
            retval = BHelp.FormatAlign("@PAGENO", varlen + 7, align);
        }

        return retval;
    }

    /**
     * Parse system variable that is not listed on RVAR.
     *
     * @param varid
     * @param varlen
     * @param lineno
     * @return
     */
    private StringBuffer parseSystemVar(String varid, int varlen, int lineno) {
        // Handles markers starting with '#'; only ids beginning with NOW are known, and any other
        // id returns null.
        StringBuffer retval = null;

        // The last character of the id is parsed as the date format code, so NOW1 passes 1 to
        // BTextDateFormat; a non-digit there throws NumberFormatException.
        if (varid.startsWith("NOW")) {
            // The current date is always left-aligned to the field width.
            int format = Integer.parseInt(varid.substring(varid.length() - 1));
            retval = BHelp.FormatAlign(BTextDateFormat.formatDate(BHelp.getCurrentDate(), format), varlen, 'L');
        }

        return retval;
    }

    public String parseParameterParam(String param) {
        String retval = param;

        // A parameter's remainder text that contains '^' is taken as a reference to another
        // parameter: the first character is dropped and the rest is the parameter id, for example
        // "^NOTE" resolves parameter NOTE.
        if (param.contains("^")) {
            retval = parseParameter(param.substring(1), 100, 0, false).toString().trim();
        }

        return retval;
    }

    /**
     * Parse the parameter to user define variable.
     *
     * @param rparid parameter identifier
     * @param parlen length parameter
     * @param lineno line number. Not used for this method.
     * @param autoformat format numbers with the number formatter
     * @return Parameter in String format
     */
    private StringBuffer parseParameter(String rparid, int parlen, int lineno, boolean autoformat) {
        // Finds the parameter row by rparid, computes its text from its function code and
        // expression, and pads the result to parlen with the parameter's alignment.
        DataRow readRow = new DataRow(dsRPar, "rparid");
        readRow.setString("rparid", rparid);
        String value = null;

        StringBuffer retval;
        char align;
        Variant var = new Variant();
        // An unknown parameter id yields an empty buffer.
        if (this.dsRPar.locate(readRow, LocateOptions.FIRST)) {
            String parExp = this.dsRPar.getString("rparexp");
            String parReset = this.dsRPar.getString("rparreset");
            align = this.dsRPar.getString("rparalign").charAt(0);
            String function = this.dsRPar.getString("rparfunc");

            // Script parameters: when a sum key "^" plus this id exists, the script result is also
            // added to that sum, so the script must then return a valid BigDecimal text or the
            // constructor throws.
            if ("6".equals(function)) {
                String statement = groovyParser.simplifiedStatement(parExp, this);
                value = groovyParser.runScript(statement);

                // A sum parameter written as M{^X} is created under key "^X" in
                // checkParamExpression; this is how it collects the values of parameter X each
                // time X is printed.
                String sumKey = "^" + rparid;
                if (null != getSumFunction() && getSumFunction().contains(sumKey)) {
                    BigDecimal valueDecimal = new BigDecimal(value);
                    getSumFunction().sum(sumKey, valueDecimal);
                }
            } else {
                // The key names the accumulator entry, and for code 2 the remainder is appended
                // after a space.
                String[] parOut = getParameterVariable(parExp);
                String key = parOut[0];
                String param = parOut[1];

                // M reads this report's helpers; S reads the helpers of the sub report given by
                // the digit after S.
                switch (parExp.charAt(0)) {
                    case 'M' -> {
                        if (null != function) {
                            switch (function) {
                                // The sum is read with the parameter's reset id; rounding to scale
                                // 0 applies when a '<' or '>' prefix is active.
                                case "0" -> {
                                    if (getSumFunction() != null) {
                                        if (this.doRound) {
                                            // autoformat is true from ParseLine, giving locale
                                            // formatting such as grouping separators, and false
                                            // from parseParameterParam, giving plain BigDecimal
                                            // text.
                                            BigDecimal parsed = getSumFunction().getValue(key, parReset).setScale(0, this.roundMode);
                                            if (autoformat) {
                                                value = numberFormatter.format(parsed);
                                            } else {
                                                value = parsed.toString();
                                            }
                                        } else {
                                            BigDecimal parsed = getSumFunction().getValue(key, parReset);
                                            if (autoformat) {
                                                value = numberFormatter.format(parsed);
                                            } else {
                                                value = parsed.toString();
                                            }
                                        }
                                    }
                                }
                                case "1" -> {
                                    if (getCountFunction() != null) {
                                        BigDecimal parsed = getCountFunction().getValue(key, parReset);
                                        if (autoformat) {
                                            value = numberFormatter.format(parsed);
                                        } else {
                                            value = parsed.toString();
                                        }

                                    }
                                }
                                case "3" -> {
                                    if (getDistinctCountFunction() != null) {
                                        BigDecimal parsed = getDistinctCountFunction().getValue(key, parReset);
                                        if (autoformat) {
                                            value = numberFormatter.format(parsed);
                                        } else {
                                            value = parsed.toString();
                                        }

                                    }
                                }
                                // The string helper's TERBILANG result for the key is followed by
                                // a space and the remainder, where a '^' reference is resolved to
                                // another parameter's text.
                                case "2" -> {
                                    if (getStringFunction() != null) {
                                        value = getStringFunction().getValueCalc(BRptStringFunction.TERBILANG, key, parReset) + " " + parseParameterParam(param);
                                    }
                                }
                                // substring(2, length - 1) drops the leading "M{" and the last
                                // character, so "M{expr}" passes "expr" to the statement parser.
                                case "5" -> {
                                    value = getStatementParser().parseStatement(parExp.substring(2, parExp.length() - 1));
                                }
                                // Any other code treats the key as a left-to-right arithmetic
                                // expression over report variables, and the result also feeds the
                                // "^" sum for this parameter.
                                default -> {
                                    BigDecimal parsed = parseCalculator(key);

                                    if (null != getSumFunction()) {
                                        getSumFunction().sum("^"
                                                + rparid, parsed);
                                    }
                                    if (autoformat) {
                                        value = numberFormatter.format(parsed);
                                    } else {
                                        value = parsed.toString();
                                    }
                                }
                            }
                        }
                    }
                    case 'S' -> {
                        // One digit selects the sub report; S expressions support only codes 0 to
                        // 3, so other codes leave the value null.
                        int rptIndex = Integer.parseInt("" + parExp.charAt(1));
                        if (null != function) {
                            switch (function) {
                                case "0" -> {
                                    if (this.subrpts.get(rptIndex).getSumFunction()
                                            != null) {
                                        if (this.doRound) {
                                            BigDecimal parsed = this.subrpts
                                                    .get(rptIndex).getSumFunction()
                                                    .getValue(key, parReset)
                                                    .setScale(0, this.roundMode);
                                            if (autoformat) {
                                                value = numberFormatter.format(parsed);
                                            } else {
                                                value = parsed.toString();
                                            }
                                        } else {
                                            BigDecimal parsed = this.subrpts
                                                    .get(rptIndex).getSumFunction()
                                                    .getValue(key, parReset);
                                            if (autoformat) {
                                                value = numberFormatter.format(parsed);
                                            } else {
                                                value = parsed.toString();
                                            }
                                        }
                                    }
                                }
                                case "1" -> {
                                    if (this.subrpts.get(rptIndex).getCountFunction()
                                            != null) {
                                        BigDecimal parsed = this.subrpts
                                                .get(rptIndex).getCountFunction()
                                                .getValue(key, parReset);
                                        if (autoformat) {
                                            value = numberFormatter.format(parsed);
                                        } else {
                                            value = parsed.toString();
                                        }
                                    }
                                }
                                case "3" -> {
                                    if (this
                                            .subrpts.get(rptIndex).getDistinctCountFunction()
                                            != null) {
                                        BigDecimal parsed = this
                                                .subrpts.get(rptIndex).getDistinctCountFunction()
                                                .getValue(key, parReset);
                                        if (autoformat) {
                                            value = numberFormatter.format(parsed);
                                        } else {
                                            value = parsed.toString();
                                        }
                                    }
                                }
                                case "2" -> {
                                    if (this.subrpts.get(rptIndex).getStringFunction()
                                            != null) {
                                        value = this.subrpts
                                                .get(rptIndex).getStringFunction()
                                                .getValueCalc(BRptStringFunction.TERBILANG, key, parReset)
                                                + " " + parseParameterParam(param);
                                    }
                                }
                            }
                        }
                    }
                    // Without an M or S prefix only code 5 produces a value, and the whole
                    // expression is handed to the statement parser.
                    default -> {
                        // expression without prefix is parsed as a statement
                        if ("5".equals(function)) {
                            value = getStatementParser().parseStatement(parExp);
                        }
                    }
                }
            }
            // value stays null when no branch above assigned it, for example when a helper was
            // never created.
            retval = BHelp.FormatAlign(value, parlen, align);

        } else {
            // Parameter id not found in rpar.
            retval = new StringBuffer("");
        }

        return retval;
    }

    /**
     * Only these four characters split operands in parseCalculator.
     */
    private boolean isOperator(char c) {
        return c == ADD || c == SUBTRACT || c == MULTIPLY || c == DIVIDE;
    }

    /**
     * Parse variable to weight number expression. To parse variable expression,
     * see {@link #parseVariable(String) parseVariable}
     *
     * @param varid variable identifier
     * @return BigDecimal expression
     */
    private BigDecimal parseBigDecimalVariable(String varid) {
        // Any variable that is missing or not a BigDecimal counts as zero in calculations.
        BigDecimal retval = BigDecimal.ZERO;

        Variant value = parseVariable(varid);

        // Other numeric types such as INT or DOUBLE are not converted and also become zero.
        if (Variant.BIGDECIMAL == value.getType()) {
            retval = value.getBigDecimal();
        }

        return retval;

    }

    /**
     * Parse variable to string
     *
     * @param varid
     * @return
     */
    public Object parseStringVariable(String varid) {
        // Returns the current row's value as a plain Java object according to its Variant type;
        // types not listed, and ids with no rvar row, give null.
        Object retval = null;

        Variant value = parseVariable(varid);
        if (Variant.STRING == value.getType()) {
            retval = value.getString();

        } else if (Variant.BOOLEAN == value.getType()) {
            retval = value.getBoolean();
        } else if (Variant.SHORT == value.getType()) {
            retval = value.getShort();
        } else if (Variant.LONG == value.getType()) {
            retval = value.getLong();
        } else if (Variant.INT == value.getType()) {
            retval = value.getInt();
        } else if (Variant.BIGDECIMAL == value.getType()) {
            retval = value.getBigDecimal();
        } else if (Variant.DATE == value.getType()) {
            retval = value.getDate();
        } else if (Variant.TIMESTAMP == value.getType()) {
            retval = value.getTimestamp();
        } else if (Variant.FLOAT == value.getType()) {
            retval = value.getFloat();
        } else {
            //default null
            retval = null;
        }

        return retval;
    }

    /**
     * Parse and get value from variable RVar.
     *
     * @param varid
     * @return variable
     */
    public Variant parseVariable(String varid) {
        // Unlike ParseVar, the field name is used exactly as stored, with no trimming and no [n]
        // line suffix.
        Variant retval = new Variant();
        this.locrow.setString("rvarid", varid);
        if (this.dsRVar.locate(this.locrow, LocateOptions.FIRST)) {
            String fieldname = this.dsRVar.getString("rvarfield");
            // Reads from the data set's current row, so the result changes as process() moves
            // through the rows.
            this.ds.getVariant(fieldname, retval);
        }
        return retval;
    }

    /**
     * Parsing simple calculation based on sequential operator. example:
     *
     * <pre>
     * 2 * 0.5 - 0.5
     * </pre>
     *
     * @param calculatorSequence
     * @return
     */
    private BigDecimal parseCalculator(String calculatorSequence) {
        // Evaluates strictly from left to right with no operator precedence: with A=2, B=3 and
        // C=4, "A+B*C" is (2+3)*4 = 20. Operand tokens are report variable ids, not numeric
        // literals.
        Stack<BigDecimal> stackOperand = new Stack<>();
        Stack<String> stackOperator = new Stack<>();
        // loop through calculatorSequence
        // keep operand in stackOperand
        // keep operator in stackOperator

        int length = calculatorSequence.length();

        char c;
        String operator;
        BigDecimal left;
        BigDecimal right;

        String var = "";
        // Characters accumulate into the current operand name until an operator is met.
        for (int i = 0; i < length; i++) {
            c = calculatorSequence.charAt(i);
            if (!isOperator(c)) {
                var += c;
            } else {
                //push operator & operand for the first time
                if (stackOperator.empty()) {
                    // The first operator only stores itself and the left operand; each later
                    // operator applies the previous operator to the running result and the operand
                    // just read.
                    stackOperator.push("" + c);
                    stackOperand.push(parseBigDecimalVariable(var));
                } else {
                    //pop two operands and one operator 
                    operator = stackOperator.pop();
                    // The stack never holds more than one operand and one operator, so it works as
                    // a running total.
                    left = stackOperand.pop();
                    right = parseBigDecimalVariable(var);

                    //save operator
                    stackOperator.push("" + c);

                    //calculating
                    switch (operator.charAt(0)) {
                        // Addition and subtraction keep the full BigDecimal scale, while
                        // multiplication and division round to MC_FOUR.
                        case ADD:
                            //push result of (left+right)
                            stackOperand.push(left.add(right));
                            break;
                        case SUBTRACT:
                            //push result of (left-right)
                            stackOperand.push(left.subtract(right));
                            break;
                        case MULTIPLY:
                            //push result of (left*right)
                            stackOperand.push(left.multiply(right, MC_FOUR));
                            break;
                        case DIVIDE:
                            //push result of (left/right), 0 for a zero divisor
                            stackOperand.push(right.signum() == 0 ? BigDecimal.ZERO : left.divide(right, MC_FOUR));
                            break;
                    }
                }
                var = "";
            }
        }
        // The last operand after the final operator is combined here; with no operator at all the
        // whole text is one variable, returned directly.
        if (!stackOperator.isEmpty()) {
            operator = stackOperator.pop();
            left = stackOperand.pop();
            right = parseBigDecimalVariable(var);

            //calculating
            switch (operator.charAt(0)) {
                case ADD:
                    //push result of (left+right)
                    stackOperand.push(left.add(right));
                    break;
                case SUBTRACT:
                    //push result of (left-right)
                    stackOperand.push(left.subtract(right));
                    break;
                case MULTIPLY:
                    //push result of (left*right)
                    stackOperand.push(left.multiply(right, MC_FOUR));
                    break;
                case DIVIDE:
                    //push result of (left/right), 0 for a zero divisor
                    stackOperand.push(right.signum() == 0 ? BigDecimal.ZERO : left.divide(right, MC_FOUR));
                    break;
            }
        }

        //this result; a single variable with no operator is its own value
        return stackOperand.isEmpty() ? parseBigDecimalVariable(var) : stackOperand.pop();
    }

    private StringBuffer ParseTotal(String varid, int varlen, int lineno) {
        // Running totals are always read from the sum helper with the report-level reset id,
        // formatted with the locale formatter and right-aligned.
        char align = 'R';
        // with no sum parameter defined, a total marker shows 0
        String value = numberFormatter.format(sum == null ? BigDecimal.ZERO : sum.getValue(varid, BRptReset.RESET_REPORT));
        // For example a sum of 1500 with varlen 8 yields the formatted number right-aligned in
        // eight columns.
        return BHelp.FormatAlign(value, varlen, align);
    }

    /**
     * HelperFunction to parse RBand to PrintedText
     *
     * @param bandtext
     * @param lineno used for multi line processing if you don't want to refer
     * to array of string
     * @return
     */
    private StringBuffer ParseLine(String bandtype, String bandtext, String bandopt, int lineno) {
        // Scans the band text once, copying literal characters and replacing markers: '#' system
        // variable, '@' running total, '&' report variable, '^' parameter, '$' two hex digits, '<'
        // or '>' rounding prefix, '\' escape. A marker id ends at a dot or space, and the number
        // of dots that follow is the field width, so "&NAME......" means variable NAME in six
        // columns.
        StringBuffer buff = new StringBuffer();
        int i = 0;
        short parlen = 0;
        char c;
        boolean isskip = true;

        // Any report id containing the characters 58 enables a special case in the '&' branch, and
        // only then is the number of variables in the line counted.
        boolean isRpt58 = this.dsRpt.getString("rptid").contains("58");
        int totalVarInLine = 0;
        if (isRpt58) {
            totalVarInLine += countVariableInBandText(bandtext);
        }

        // only force to newpage, when not already at a new page.
        if (("NEWPAGE").equalsIgnoreCase(bandopt) && (!pager.isNewPage())) {
            // bandopt NEWPAGE, in any letter case, breaks the page before this line is parsed.
            pager.newpage();
        }

        // A SUBREPORT row has no text to expand; its text is the index of the sub report to run.
        if (!BAND_SUBREPORT.equalsIgnoreCase(bandtype)) {
            while (i < bandtext.length()) {
                c = bandtext.charAt(i);
                switch (c) {
                    // The system variable result is appended as returned, with no blank-line
                    // handling.
                    case '#' -> {
                        i = i + 1;
                        StringBuffer varid = new StringBuffer();
                        while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {
                            varid.append(bandtext.charAt(i++));
                        }
                        short varlen = 0;
                        while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                            varlen++;
                            i++;
                        }
                        buff.append(parseSystemVar(varid.toString(), varlen, lineno));
                    }
                    // "@!ID" prints the total kept under "ID!" and then resets it, so each print
                    // shows only what was added since the previous print; "@ID" prints the report
                    // total and leaves it.
                    case '@' -> {
                        i = i + 1;
                        // At least one character must follow '@', otherwise charAt reads past the
                        // end.
                        if (bandtext.charAt(i) == '!') {
                            i = i + 1;
                            StringBuffer varid = new StringBuffer();
                            while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {
                                varid.append(bandtext.charAt(i++));
                            }
                            short varlen = 0;
                            while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                                varlen++;
                                i++;
                            }
                            // The reset happens right after printing, so the next band line starts
                            // that total again from zero.
                            buff.append(ParseTotal(varid.toString() + "!", varlen, lineno));
                            if (this.sum != null) {
                                this.sum.reset(varid.toString() + "!");
                            }
                            if (i >= bandtext.length()) {
                                break;
                            }
                        } else {
                            StringBuffer varid = new StringBuffer();
                            while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {

                                varid.append(bandtext.charAt(i++));
                            }
                            short varlen = 0;
                            while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                                varlen++;
                                i++;
                            }
                            // Plain running total under the id as written.
                            buff.append(ParseTotal(varid.toString(), varlen, lineno));
                            if (i >= bandtext.length()) {
                                break;
                            }
                        }
                    }
                    // Report variable; bandopt 1 turns on zero suppression in ParseVar, so a zero
                    // or empty value comes back unpadded.
                    case '&' -> {
                        i = i + 1;
                        StringBuffer varid = new StringBuffer();
                        while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {
                            varid.append(bandtext.charAt(i++));
                        }

                        short varlen = 0;
                        while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                            varlen++;
                            i++;
                        }

                        StringBuffer returnvalue = new StringBuffer();
                        // The option is compared case-insensitively, though only the text "1" can
                        // match.
                        if ("1".equalsIgnoreCase(bandopt)) {
                            returnvalue = ParseVar(varid.toString(), varlen, lineno, true);
                        } else {
                            returnvalue = ParseVar(varid.toString(), varlen, lineno, false);
                        }

                        // A value other than 0, -0 or empty marks the line as having content and
                        // is appended.
                        if (!(returnvalue.toString().equals("0") || returnvalue.toString().equals("-0")) && returnvalue.length() >= 1) {
                            isskip = false;
                            buff.append(returnvalue);
                        } else if (BAND_DETAIL.equals(bandtype) && this.bookdetail != -1) {
                            // In a DETAIL band, a blank value after a non-blank one in the same
                            // line is printed padded, keeping column positions.
                            if (!isskip) {
                                returnvalue = ParseVar(varid.toString(), varlen, lineno, false);
                                buff.append(returnvalue);
                            } else {
                                // For reports matched by the 58 rule with more than one variable
                                // in the line, the blank value is padded and then all text so far
                                // is replaced by the same number of spaces, so later fields keep
                                // their columns.
                                if (isRpt58 && totalVarInLine > 1) {
                                    buff.append(BHelp.FormatAlign(returnvalue.toString(), varlen, 'L'));
                                    StringBuffer buffspasi = new StringBuffer("");
                                    for (int a = 0; a < buff.length(); a++) {
                                        buffspasi.append(" ");
                                    }
                                    buff = new StringBuffer(buffspasi.toString());
                                } else {
                                    // A blank value before any non-blank one discards all text
                                    // gathered so far in the line; later characters still append.
                                    buff = new StringBuffer("");
                                }
                            }
                        } else {
                            // Outside DETAIL bands, or when the report has no DETAIL row, a blank
                            // value always discards the text gathered so far.
                            buff = new StringBuffer("");
                        }
                    }
                    // Needs two characters after '$', read as a hexadecimal character code, so
                    // "$41" inserts 'A'.
                    case '$' -> { //hexadecimal text replace
                        String hex = bandtext.substring(i + 1, i + 1 + 2);
                        c = BHelp.HexToChar(hex);
                        buff.append(c);
                        i = i + 2 + 1;
                    }
                    // Parameter marker; the parameter is formatted with the locale number format.
                    case '^' -> {
                        i = i + 1;
                        StringBuffer varid = new StringBuffer();
                        while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {
                            varid.append(bandtext.charAt(i++));
                        }
                        short varlen = 0;
                        while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                            varlen++;
                            i++;
                        }
                        // a single dot means no fixed length
                        if (varlen == 1) {
                            // For example "^TOTAL." uses the parameter text at its natural length,
                            // while "^TOTAL...." pads it to four columns.
                            varlen = 0;
                        }
                        //printed to buffer
                        buff.append(parseParameter(varid.toString(), varlen, lineno, true));

                    }
                    // ">" rounds the following variable away from zero and "<" toward zero, both
                    // to whole numbers.
                    case '<', '>' -> {
                        // rounding prefix for the following variable
                        if (c == '>') {
                            this.roundMode = ROUND_UP;
                        } else if (c == '<') {
                            this.roundMode = ROUND_DOWN;
                        }
                        // The flag is read by ParseVar while the next variable is parsed and is
                        // cleared at the end of this case, so it affects only one marker.
                        this.doRound = true;
                        i = i + 1;
                        // Only a '&' variable can follow the prefix; any other character is
                        // printed literally without rounding.
                        if (bandtext.charAt(i) == '&') {
                            i = i + 1;
                            StringBuffer varid = new StringBuffer();
                            while ((i < bandtext.length()) && (bandtext.charAt(i) != '.') && (bandtext.charAt(i) != ' ')) {
                                varid.append(bandtext.charAt(i++));
                            }
                            short varlen = 0;
                            while ((i < bandtext.length()) && (bandtext.charAt(i) == '.')) {
                                varlen++;
                                i++;
                            }
                            buff.append(ParseVar(varid.toString(), varlen, lineno));
                        } else {
                            buff.append(bandtext.charAt(i++));
                        }
                        this.doRound = false;
                    }
                    // The character after the backslash is copied literally, so "\&" prints an
                    // ampersand instead of starting a variable; one character must follow.
                    case '\\' -> {
                        //escape sequence
                        i = i + 1;
                        //printed to buffer
                        buff.append(bandtext.charAt(i));
                        i = i + 1;
                    }
                    default -> {
                        //printed to buffer
                        buff.append(bandtext.charAt(i++));

                    }
                }
            }
        } else {
            // The sub report runs and prints its rows and summary into the shared pager while this
            // band row is current.
            int bookmark = this.dsRBand.getRow();
            // The band text must be a plain integer, otherwise parseInt throws; an index beyond
            // the list is ignored and nothing is printed.
            int subrptno = Integer.parseInt(bandtext);
            if (subrptno < subrpts.size()) {

                BTextReport objRpt = subrpts.get(subrptno);

                // A sub report with no data rows prints nothing, not even its summary.
                if (objRpt.ds.getRowCount() > 0) {
                    objRpt.process();
                    objRpt.doBand(BTextReport.BAND_SUMMARY);
                }

            }
            // Returns the band cursor to the row being parsed, and on the master then places it on
            // the first SUBREPORT row; the caller in doBand restores its own row afterwards.
            this.dsRBand.goToRow(bookmark);
            if (isMaster) {
                this.dsRBand.goToRow(this.booksubreport);
            }
        }

        // Returning null for an empty line lets callers skip printing; a SUBREPORT row always
        // returns null because its output went straight to the pager.
        return (buff.length() > 0) ? buff : null;

    }

    /**
     * Function for counting variable in line.
     * <code>
     * Searching variable reference on line.
     * </code>
     *
     * @param bandtext
     * @return
     */
    private int countVariableInBandText(String bandtext) {
        // Counts '&' and '^' characters, each of which starts a variable or parameter marker in
        // ParseLine.
        char c;
        int countvarinline = 0;

        if ((bandtext == null) || bandtext.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < bandtext.length(); i++) {
            c = bandtext.charAt(i);
            // Escaped characters are counted too, since the scan does not look at backslashes.
            if (c == '&' || c == '^') {
                countvarinline++;
            }
        }

        return countvarinline;
    }

    /**
     * Helper function to process the report band
     *
     * @param bandtype one of the BAND_ constants
     */
    public void doBand(String bandtype) {
        // Prints one band type. DETAIL and DETAILM print the whole detail group for the current
        // data row; every other type prints the consecutive rows of that type.
        boolean eof = false;
        boolean found = false;
        // The detail group starts at the first group header, or at the first detail row when there
        // is none; with neither, the scan starts from the current band row.
        if (BAND_DETAIL.equals(bandtype)
                || BAND_DETAILM.equals(bandtype)) {
            if (this.bookgroupheader != -1) {
                this.dsRBand.goToRow(bookgroupheader);
            } else if (this.bookdetail != -1) {
                this.dsRBand.goToRow(this.bookdetail);
            }
            // Rows of the five detail-section types are printed in rowno order until another band
            // type or the last row is reached, so the detail section must be one contiguous run.
            while (!eof && (dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_GROUPHEADER)
                    || dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_DETAIL)
                    || dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_DETAILM)
                    || dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_SUBREPORT)
                    || dsRBand.getString(BANDTYPE).equalsIgnoreCase(BAND_GROUPFOOTER))) {
                // The row is saved because ParseLine on a SUBREPORT row can leave the band cursor
                // elsewhere; it is restored before advancing.
                int bookmark = this.dsRBand.getRow();
                String bandtext = dsRBand.getString("bandtext");
                String bandopt = dsRBand.getString("bandopt");

                // A DETAILM row is parsed again with lineno 1, 2, 3 and so on, printing one output
                // line per text line of its string variables, until a parse gives nothing but
                // whitespace.
                if (BAND_DETAILM.equalsIgnoreCase(dsRBand.getString(BANDTYPE))) {
                    int lineno = 1;
                    boolean finish;
                    do {
                        StringBuffer parsedline = ParseLine(dsRBand.getString(BANDTYPE), bandtext, bandopt, lineno);
                        // Lines made only of spaces also end the loop, so a field line containing
                        // only blanks ends the multi-line output.
                        if (parsedline != null && parsedline.toString().trim().length() > 0) {
                            pager.println(parsedline);
                            finish = false;
                            // In a sub report, each printed multi-line row also counts as a detail
                            // line when the master fills empty detail rows, so the master's filler
                            // count includes these lines.
                            if (pager.getMasterReport().isNullDetailFill() == true && isMaster == false) {
                                pager.detail_counter_inc_m();
                            }
                        } else {
                            // The empty parse that ends the loop is recorded with the pager's own
                            // DETAILM counter.
                            finish = true;
                            pager.detailm_counter_inc();
                        }
                        lineno++;
                    } while (!finish);
                } else {
                    // Other rows are parsed once; only DETAIL lines count toward the page's detail
                    // total, which drives the filler rows in process().
                    StringBuffer parsedline = ParseLine(dsRBand.getString(BANDTYPE), bandtext, bandopt, -1);
                    if (parsedline != null) {
                        pager.println(parsedline);
                        if (BAND_DETAIL.equalsIgnoreCase(dsRBand.getString(BANDTYPE))) {
                            pager.detail_counter_inc();
                        }
                    }
                }
                // Restoring the saved row keeps next() on the row after this band, even when a sub
                // report ran from it.
                this.dsRBand.goToRow(bookmark);
                if (dsRBand.atLast()) {
                    eof = true;
                } else {
                    dsRBand.next();
                }
            }
            // With form feeds enabled, a page break is forced after the detail group unless the
            // pager reports that it is already on a new page or either of its other two checks
            // holds.
            if (isSendFF() && !pager.isNewPage() && !pager.newlineCheck() && !pager.isPrintLineDoNewPage()) {
                pager.newpage(true);
            }
        } else {

            // PAGEHEADER, TITLE, DETAIL, SUBREPORT, SUMMARY and PAGEFOOTER jump to their bookmark;
            // any other type, or a type without rows, starts from the last band row.
            if (BAND_PAGEHEADER.equals(bandtype) && this.bookpageheader != -1) {
                this.dsRBand.goToRow(bookpageheader);
            } else if (BAND_TITLE.equals(bandtype) && this.booktitle != -1) {
                this.dsRBand.goToRow(booktitle);
            } else if (BAND_DETAIL.equals(bandtype) && this.bookdetail != -1) {
                this.dsRBand.goToRow(bookdetail);
            } else if (BAND_SUBREPORT.equals(bandtype) && this.booksubreport != -1) {
                this.dsRBand.goToRow(booksubreport);
            } else if (BAND_SUMMARY.equals(bandtype) && this.booksummary != -1) {
                this.dsRBand.goToRow(booksummary);
            } else if (BAND_PAGEFOOTER.equals(bandtype) && this.bookpagefooter != -1) {
                this.dsRBand.goToRow(bookpagefooter);
            } else {
                // Starting at the last row means only that row is examined, so a type with no
                // bookmark prints only if the last row has that type.
                this.dsRBand.last();
            }

            // Rows are skipped until the first row of the type, then consecutive rows of the type
            // are printed, and the scan stops at the first different type or at the last row.
            while ((!found || dsRBand.getString(BANDTYPE).equalsIgnoreCase(bandtype)) && !eof) {
                if (dsRBand.getString(BANDTYPE).equalsIgnoreCase(bandtype)) {
                    found = true;
                    String bandtext = dsRBand.getString("bandtext");
                    String bandopt = dsRBand.getString("bandopt");
                    // Same multi-line expansion as in the detail branch, driven by lineno.
                    if (BAND_DETAILM.equalsIgnoreCase(dsRBand.getString(BANDTYPE))) {
                        int lineno = 1;
                        boolean finish;
                        do {
                            StringBuffer parsedline = ParseLine(dsRBand.getString(BANDTYPE), bandtext, bandopt, lineno);
                            if (parsedline != null && parsedline.toString().trim().length() >= 0) {
                                pager.println(parsedline);
                                finish = false;
                            } else {
                                finish = true;
                            }
                            lineno++;
                        } while (!finish);
                    } else {
                        StringBuffer parsedline = ParseLine(dsRBand.getString(BANDTYPE), bandtext, bandopt, -1);
                        if (parsedline != null) {
                            pager.println(parsedline);
                        }
                    }
                }
                // The band cursor is left on the row after the band, or on the last row.
                if (dsRBand.atLast()) {
                    eof = true;
                } else {
                    this.dsRBand.next();
                }
            }
        }
    }

    /**
     * Sends fixed printer command sequences through the pager before the report text: a reset,
     * then paper height and print style only when page limiting is on, then a fixed perforation
     * value and the left margin.
     */
    public void initPrinter() {
        // Each array's last element is a placeholder that is overwritten below with a value from
        // the report definition.
        char[] _resetprinter = new char[]{27, 64};
        char[] _printstyle = new char[]{27, 'x', 0};
        char[] _paperheight = new char[]{27, 'C', 0};
        char[] _perforationskip = new char[]{27, 'N', 0};
        char[] _marginleft = new char[]{27, 'l', 0};

        StringBuffer custominit = null;

        // Printed through the pager, so the commands become part of the report text ahead of the
        // first line.
        pager.print(String.valueOf(_resetprinter));

        // Paper height is cast from the stored short to a char, so only values that fit one
        // character are meaningful.
        if (isLimitPage()) {
            _paperheight[2] = (char) getPaperHeight();
            pager.print(String.valueOf(_paperheight));

            // The font name chooses the second and third characters of the style command; any name
            // other than NLQ, ROMAN or SANS uses the same values as NLQ with a different last
            // character.
            if (getFontName().equalsIgnoreCase("NLQ")) {
                _printstyle[1] = 'x';
                _printstyle[2] = '1';
            } else if (getFontName().equalsIgnoreCase("ROMAN")) {
                _printstyle[1] = 'k';
                _printstyle[2] = '0';
            } else if (getFontName().equalsIgnoreCase("SANS")) {
                _printstyle[1] = 'k';
                _printstyle[2] = '1';
            } else {
                _printstyle[1] = 'x';
                _printstyle[2] = '0';
            }
            pager.print(String.valueOf(_printstyle));
        }
        // The perforation command always gets the value 2, regardless of the definition.
        _perforationskip[2] = 2;
        pager.print(String.valueOf(_perforationskip));

        // The margin comes from MarginLeft in the rpt row.
        _marginleft[2] = (char) getMarginLeft();
        pager.print(String.valueOf(_marginleft));

        if (custominit != null) {
            pager.print(custominit);
        }
    }

    /**
     * Fails early when a report definition row is missing, instead of printing an empty report.
     */
    private void validateReportTemplate() throws IllegalArgumentException {
        // Only the master checks, and it checks itself and every sub report added so far.
        if (isMaster) {
            if (dsRpt.getRowCount() <= 0) {
                throw new IllegalArgumentException(String.format(
                        getResourcesLib("rpt.notfound"), rptRegId));
            }
            int index = 0;
            // The error names the sub report by its position, matching the index used in SUBREPORT
            // band text.
            for (BTextReport subReport : this.subrpts) {
                if (subReport.dsRpt.getRowCount() <= 0) {
                    throw new IllegalArgumentException(String.format(
                            getResourcesLib("rpt.notfound"), "SubReport-" + index, subReport.rptid,
                            subReport.rptRegId));
                }
                index++;
            }
        }
    }

    /**
     * Process report to BTextPager.
     *
     */
    public void process() throws IllegalArgumentException {
        // The pager must already have a master report set, because its id decides whether this run
        // is the master.
        isMaster = rptid.equalsIgnoreCase(pager.getMasterReport().rptid);
        // Validation runs before anything is printed, so a missing definition leaves the pager
        // untouched.
        validateReportTemplate();
        initAllParameter();
        // Only the master resets the shared page counters and row totals and estimates the page
        // count; sub reports add to the master's pages.
        if (isMaster) {
            totalpage = 0;
            currentpage = 1;
            // a run starts its row counts anew, so a second process() estimates as the first
            datalength = 0;
            subdetailcount = 0;
            subdetailmcount = 0;
            // Estimation needs the sub reports' data sets, so all sub reports must be added before
            // the master processes.
            estimatePageTotal();
        }
        // Page header and title bands are printed before any detail row.
        pager.pager_start();
        doBand(BTextReport.BAND_PAGEHEADER);
        doBand(BTextReport.BAND_TITLE);
        // An empty data set skips the detail loop entirely, so no detail lines and no filler lines
        // are printed.
        boolean detail_eof = this.ds.getRowCount() <= 0;
        ds.first();
        while (!detail_eof) {
            // Each row prints the whole detail group, including any sub reports it triggers.
            if (!ds.isEmpty()) {
                doBand(BTextReport.BAND_DETAIL);
                // Within a sub report, the flag the pager raises when a printed line started a new
                // page is cleared after each detail group.
                if (!isMaster && pager.isPrintLineDoNewPage()) {
                    pager.setPrintLineDoNewPage(false);
                }
            }
            // At the last row, the master's null detail text is used to fill the current page up
            // to the minimum number of detail lines.
            if (ds.atLast() || ds.isEmpty()) {
                detail_eof = true;
                // A null text becomes a single space so there is always something to print.
                String nulldtltxt = (pager.getMasterReport().getNullDetailText() != null) ? pager.getMasterReport().getNullDetailText() : " ";
                // The filler text is parsed as a DETAIL line, so markers in it are expanded
                // against the last data row.
                StringBuffer nulldtltxt1 = ParseLine(BAND_DETAIL, nulldtltxt, "", -1);
                // Filling happens only when the page already holds some detail lines, fewer than
                // the master's minimum, and filling is on: with a minimum of 10 and 7 details
                // printed, 3 filler lines are added.
                if (pager.getDetailOfPage() > 0
                        && pager.getDetailOfPage() < pager.getMasterReport().getDetailMin()
                        && pager.getMasterReport().isNullDetailFill() == true) {
                    // Each filler line also counts as a detail line, so the page ends exactly at
                    // the minimum.
                    int tambah = (pager.getMasterReport().getDetailMin() - pager.getDetailOfPage());
                    for (int i = 0; i < tambah; i++) {
                        pager.println(nulldtltxt1);
                        pager.detail_counter_inc();
                    }
                }
            } else {
                // Advancing after the check means the last row is printed exactly once.
                ds.next();
            }
        }
        // the page still open at the end gets its footer and summary and joins the stored pages
        if (isMaster && !pager.isNewPage()) {
            // Only the master closes the final page; a sub report's last lines stay on the
            // master's open page.
            pager.newpage(true);
        }
        // Runs last so every page is in the pager's stored list before page numbers are written.
        postProcess();
    }

    /**
     * Do some steps of process for the report, such as add total page to the
     * printout. It will apply to the master report.
     */
    private void postProcess() {
        // do it at master only
        if (isMaster) {
            // The page count is the number of stored pages, known only after all output is done,
            // which is why page numbers are filled in afterwards.
            List<StringBuffer> buffPage = pager.getBuffPage();
            List<StringBuffer> newBuffPage = new ArrayList<>();
            int totalPage = buffPage.size();
            int currentPage = 1;
            for (StringBuffer buffer : buffPage) {
                // Each "@PAGENO" becomes the page and total in seven characters, so page 2 of 12
                // reads "  2/12 ", the same length as the placeholder for totals up to 999.
                newBuffPage.add(new StringBuffer(buffer.toString().replace(
                        "@PAGENO",
                        String.format("%3d/%-3d",
                                currentPage, totalPage))));
                currentPage++;
            }
            // The stored pages are replaced by the numbered copies.
            pager.setBuffPage(newBuffPage);
        }
    }

    /**
     * Text access is delegated to the pager, so it reflects whatever has been printed into it,
     * including sub report output.
     */
    public String getTextString() {
        return pager.getTextString();
    }

    public StringBuffer getTextStringBuffer() {
        return pager.getTextStringBuffer();
    }

    /**
     * Get one page from string report.
     *
     * @param page page id
     * @return StringBuffer of one page content
     * @see BTextPager#getStringBuffer(int)
     */
    public StringBuffer getTextPage(int page) {
        // Page numbering follows BTextPager.getStringBuffer.
        return pager.getStringBuffer(page);
    }

    /**
     * This method is to get list of page range to text.
     *
     * @param page0 page start.
     * @param page1 page end.
     * @return StringBuffer of the page range.
     * @see BTextPager#getStringBuffer(int, int)
     */
    public StringBuffer getTextPage(int page0, int page1) {
        return pager.getStringBuffer(page0, page1);
    }

    /**
     * Counts the pager's pages, which a shared pager accumulates across master and sub reports.
     */
    public int getPageCount() {
        return pager.getPageNo();
    }

    /**
     * Preview a BTextReport that has been made with the process method.
     */
    public void Preview() {
        // The window is created once and reused; a title from the static title manager is used
        // only when it is non-empty for this report id.
        if (preview == null) {
            preview = new BPreview();
        }
        // Without a title manager the preview keeps its own default title.
        if (titleMgr != null) {
            String title = titleMgr.getTitle(getRptID());
            if (title != null && title.length() > 0) {
                preview.setTitle(title);
            }
        }

        preview.setBTextReport(this);
        preview.Preview();
    }

    /**
     * Send printout to printer. Uses Cups4J when the print.mode system
     * property selects it, otherwise TextPrinting.
     *
     * @see Cups4JTextPrinting
     */
    public void Print() {
        // The print.mode system property is read on every call, so it can be changed between
        // prints.
        String printMode = System.getProperty("print.mode");

        if ("cups4j".equals(printMode)) {
            // The Cups4J printer is created and bound to this report once; later calls reuse it.
            if (cups4jPrint == null) {
                cups4jPrint = new Cups4JTextPrinting();
                cups4jPrint.setBTextReport(this);
            }
            try {
                cups4jPrint.print();
            } catch (Exception ex) {
                // Failures of the Cups4J path are logged, not rethrown, so the caller is not told
                // the print failed.
                logger.error("", ex);
            }
        } else {
            // The default path creates a TextPrinting bound to this report and reuses it; its
            // exceptions are not caught here.
            if (textPrint == null) {
                textPrint = new TextPrinting(this);
            }
            textPrint.print();
        }

    }

    /**
     * Get total row to be printed once: detail and title band rows.
     *
     * @return count of rows printed once.
     */
    public int getOncePrint() {
        // Rows printed once per report: DETAIL and TITLE band rows, as used by estimatePageTotal.
        return countdetail + counttitle;
    }

    /**
     * Get total row to be printed on every page: page header and page footer
     * band rows.
     *
     * @return count of rows printed every new page.
     */
    public int getSequencePrint() {
        // Rows printed on every page: page header plus page footer band rows.
        return countpageheader + countpagefooter;
    }

    /**
     * Estimate total of page.
     */
    private void estimatePageTotal() {
        // Estimates totalpage from data rows times detail band rows, including sub reports, before
        // anything is printed.
        int pagerow = getPageRows();
        int maxdetail = getDetailMax();

        // Each data row prints one line per DETAIL and DETAILM row, so 100 rows with one DETAIL
        // row count as 100 lines.
        datalength += ds.getRowCount() * (countdetail + countdetailm);
        int size = subrpts.size();
        // Sub report lines are added with the same per-row rule, using each sub report's data set
        // as it stands now.
        for (int i = 0; i < size; i++) {
            datalength += subrpts.get(i).ds.getRowCount() * (subrpts.get(i).countdetail + subrpts.get(i).countdetailm);
        }

        // Without a detail maximum, pages are estimated from page rows: 100 lines on 60-row pages
        // with 3 once-printed and 5 per-page rows give 100 - 52 = 48 lines left, 48 / 55 = 0 full
        // pages and 48 remaining, so totalpage is 1 + 0 + 1 = 2.
        if (maxdetail == 0) {
            // The first page loses room to the title and detail rows and to the per-page rows;
            // later pages lose only the per-page rows.
            int remainrow = pagerow - getOncePrint() - getSequencePrint();
            int remainDS = datalength - remainrow;

            remainrow = pagerow - getSequencePrint();
            int page = 0;
            int remain = 0;

            // If page header and footer fill the whole page, the division is skipped and only the
            // first page and a possible last page are counted.
            if (remainrow > 0) {
                page = remainDS / remainrow;
                remain = remainDS % remainrow;
            }

            // adding one page if print between sequential printing
            int lastpage = 0;
            // A remainder that cannot fit beside the per-page rows counts as two pages; when all
            // data fits on the first page the remainder is negative and totalpage stays 1.
            if (remain > 0) {
                lastpage = (remain + getSequencePrint()) > pagerow ? 2 : 1;
            }
            // The leading 1 is the first page, whose capacity was subtracted before dividing.
            totalpage = 1 + page + lastpage;
        } else if (maxdetail > 0) {
            // With a detail maximum, pages are lines divided by that maximum, rounded up: 100
            // lines with a maximum of 30 give 3 full pages and 1 partial, so 4.
            int page = (datalength / maxdetail);
            int remain = datalength % maxdetail;
            int lastpage = 0;
            if (remain > 0) {
                lastpage = remain > maxdetail ? 2 : 1;
            }
            totalpage = page + lastpage;
        }
    }

    /**
     * This method intended for checked dataset that process worked.
     */
    public void viewDataset() {
        int bookmark = this.dsRBand.getRow();
        try {
            for (int i = 0; i < this.dsRBand.getRowCount(); i++) {
                this.dsRBand.goToRow(i);
            }
        } finally {
            this.dsRBand.goToRow(bookmark);
        }
    }

    /**
     * Static, so one title manager serves the previews of every report.
     */
    public static void setTitleMgr(TitleMgr aTitleMgr) {
        titleMgr = aTitleMgr;
    }

    @Override
    public String getResourcesUI(String key) {
        // Messages are looked up with this class as the scope; getResourcesLib supplies the
        // "rpt.notfound" text used in validateReportTemplate.
        return sRes.getMessageUI(this.getClass(), key);
    }

    @Override
    public String getResourcesBL(String key) {
        return sRes.getMessageBL(this.getClass(), key);
    }

    @Override
    public String getResourcesLib(String key) {
        return sRes.getMessageLib(this.getClass(), key);
    }
}
