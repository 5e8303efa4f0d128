/*
 * Provides the three reset levels as a two-column dataset of id and localized description, built
 * once in the constructor and shared through getInstance. The id strings are the suffixes that the
 * count, distinct count, sum and string function classes append to field keys. That keeps the
 * page-level and report-level totals of one field under separate map keys.
 */
package com.galdenix.lib.report;

import com.galdenix.lib.data.BSimpleData;
import com.galdenix.lib.i18n.LocaleInstance;
import com.galdenix.lib.i18n.ResourceGetter;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.Variant;

/**
 * This will hold what type of Reset when doing the Group Band 
 *
 */
public class BRptReset extends BSimpleData implements ResourceGetter {

    private static BRptReset me = null;
    /**
     * These constants are public and not final. The dataset rows use the literals "0", "1" and
     * "2", which match their initial values.
     */
    public static String RESET_PAGE = "0";
    public static String RESET_REPORT = "1";
    public static String RESET_NONE = "2";
    private final LocaleInstance localeInstance = LocaleInstance.getInstance();

    public BRptReset() {
        super("reset", "reset");
        initBTable();
    }

    /**
     * Get Single instance of BRptReset
     * @return
     */
    public static BRptReset getInstance() {
        if (me == null) {
            // Built on the first call; later calls return the same instance.
            me = new BRptReset();
        }
        return me;
    }

    /**
     * get Reset description (Page, Report or none)
     * @param resetid
     * @return
     */
    public String getResetDesc(String resetid) {
        // Passes the id with the column names resetid and resetdesc to the inherited find.
        return find("resetid", resetid, "resetdesc");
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

    private void initBTable() {
        Column cols[] = {
            new Column("resetid", getResourcesLib("col.resetid"), Variant.STRING),
            new Column("resetdesc", getResourcesLib("col.resetdesc"), Variant.STRING)
        };
        createDataSet(cols);
        dataset.open();
        // The same DataRow is refilled before each addRow, so the rows come in the order page,
        // report, none.
        DataRow row = new DataRow(dataset);

        // RESET_PAGE
        row.setString(0, "0");
        row.setString(1, getResourcesLib("row.page"));
        dataset.addRow(row);

        // RESET_REPORT
        row.setString(0, "1");
        row.setString(1, getResourcesLib("row.report"));
        dataset.addRow(row);

        // RESET_NONE
        row.setString(0, "2");
        row.setString(1, getResourcesLib("row.none"));
        dataset.addRow(row);

    }

}
