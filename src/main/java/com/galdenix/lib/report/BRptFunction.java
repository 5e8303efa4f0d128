/*
 * Provides the list of report function kinds as a two-column dataset of id and localized
 * description, filled once in the constructor and shared through getInstance. getFunctionDesc
 * turns a function id back into its description. The three getResources methods pass this class to
 * LocaleInstance, so each message is looked up for this class.
 */
package com.galdenix.lib.report;

import com.galdenix.lib.data.BSimpleData;
import com.galdenix.lib.i18n.LocaleInstance;
import com.galdenix.lib.i18n.ResourceGetter;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.Variant;

/**
 * This will hold what type of function that will be used in Report, such sum, count, etc.
 * 
 *
 */
public class BRptFunction extends BSimpleData implements ResourceGetter {
    /**
     * Function ids are the strings "0" to "6". initBTable writes each of them into the funcid
     * column, so a lookup only finds an id listed here.
     */
    public static final String SUM = "0";
    public static final String COUNT = "1";
    public static final String TERBILANG = "2";
    public static final String DISTINCT_COUNT = "3";
    public static final String NONE = "4";
    public static final String CLASS = "5";
    public static final String GROOVY = "6";
    private static final String pattern = "";
    private static BRptFunction me = null;
    private final LocaleInstance localeInstance = LocaleInstance.getInstance();

    public BRptFunction() {
        super("function", "function");
        // Field initializers run after super returns and before this call, so localeInstance is
        // ready for the messages that initBTable fetches.
        initBTable();
    }

    /**
     * Get single instance of BRptFunction
     * @return
     */
    public static BRptFunction getInstance() {
        // Created on the first call and returned unchanged afterwards. The constructor is public,
        // so other instances can still be made.
        if (me == null) {
            me = new BRptFunction();
        }
        return me;
    }

    /**
     * Get Description from given funcid
     * @param funcid
     * @return
     */
    public String getFunctionDesc(String funcid) {
        // Passes the id with the column names funcid and funcdesc to the inherited find.
        return find("funcid", funcid, "funcdesc");
    }

    public boolean isValidExpression(String exp) {
        return true;
    }

    @Override
    public String getResourcesUI(String key) {
        return localeInstance.getMessageUI(this.getClass(), key);
    }

    @Override
    public String getResourcesBL(String key) {
        return localeInstance.getMessageBL(this.getClass(), key);
    }

    @Override
    public String getResourcesLib(String key) {
        return localeInstance.getMessageLib(this.getClass(), key);
    }

    /**
     * Initial data in dataset
     */
    private void initBTable() {
        Column cols[] = {
            new Column("funcid", getResourcesLib("col.funcid"), Variant.STRING),
            new Column("funcdesc", getResourcesLib("col.funcdesc"), Variant.STRING)
        };
        createDataSet(cols);
        dataset.open();
        // One DataRow is reused: both columns are overwritten before each addRow, giving seven
        // rows in the order of the constants.
        DataRow row = new DataRow(dataset);

        // Sum
        row.setString(0, SUM);
        row.setString(1, getResourcesLib("row.sum"));
        dataset.addRow(row);

        // Count
        row.setString(0, COUNT);
        row.setString(1, getResourcesLib("row.count"));
        dataset.addRow(row);

        // Terbilang
        row.setString(0, TERBILANG);
        row.setString(1, getResourcesLib("row.terbilang"));
        dataset.addRow(row);
        
        // Distinct count
        row.setString(0, DISTINCT_COUNT);
        row.setString(1, getResourcesLib("row.distinct"));
        dataset.addRow(row);
        
        // None
        row.setString(0, NONE);
        row.setString(1, getResourcesLib("row.none"));
        dataset.addRow(row);

        // Class
        row.setString(0, CLASS);
        row.setString(1, getResourcesLib("row.class"));
        dataset.addRow(row);

        // GROOVY
        row.setString(0, GROOVY);
        // Unlike the other rows, this description is literal text and not a localized message.
        row.setString(1, "GROOVY");
        dataset.addRow(row);
    }

}
