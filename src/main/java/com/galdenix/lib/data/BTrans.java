/*
 * Coordinates one master table with its detail and aggregate tables as a single document that can
 * be created, loaded, saved and voided, with optional stored procedures, child documents and total
 * calculations. New clears every table and opens a master row, while LoadID records oldID and
 * loads the master by the id column and the details and aggregates by the detail id column. Save
 * works inside a transaction on the BDM. It resolves an AUTO number and the id, may void the old
 * version, writes the rows, runs the configured procedures and annotated events, and saves the
 * children. It then commits and ends the transaction when this call began it or the document has
 * no parent. The bypass flag is pushed to the master and detail tables while the calc methods sum
 * detail rows into master totals, and spTriggered makes a repeated Save return at once until the
 * next New, Load, LoadID or Void.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.annotation.PostSaveEvent;
import com.galdenix.lib.annotation.PostVoidEvent;
import com.galdenix.lib.annotation.PreSaveEvent;
import com.galdenix.lib.annotation.PreVoidEvent;
import com.galdenix.lib.i18n.LocaleInstance;
import com.galdenix.lib.i18n.ResourceGetter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply the tables and may declare public no-argument methods annotated with
 * PreSaveEvent, PostSaveEvent, PreVoidEvent or PostVoidEvent, which Save and Void call by
 * reflection.
 */
public abstract class BTrans implements ResourceGetter {

    private static Logger logger = LoggerFactory.getLogger(BTrans.class);

    /**
     * Shared with children: addChild copies the parent's instance into the child, so both see the
     * same transaction state through isTransactionStarted.
     */
    protected BDM bdm;

    /**
     * this is transaction name, optional
     */
    private String transName;
    /**
     * this is transaction code
     */
    private String transCode;

    /**
     * this is field name of master id in transaction
     */
    private String idName;

    /**
     * Column in each detail and aggregate table that holds the master id; LoadID filters those
     * tables by it, and the id cascades write it on every detail row.
     */
    private String idNameDetail;

    /**
     * Master column holding the transaction number; when it is set, Save refuses an empty value
     * and treats the value AUTO as a request for a new number.
     */
    private String trxnoName;

    private BTable master;
    /**
     * Saved together with the master in Save; aggregates are only loaded and emptied, never saved
     * or committed here.
     */
    private final ArrayList<BTable> details = new ArrayList<BTable>();
    private final ArrayList<String> detailsColumn = new ArrayList<String>();
    /**
     * Tables loaded with the detail filter and emptied with the details, but left out of save,
     * bypass and event toggling.
     */
    private final ArrayList<BTable> aggregates = new ArrayList<BTable>();

    private PropertyChangeSupport changeSupport;
    private final LocaleInstance localeInstance = LocaleInstance.getInstance();
    private BProcSimple spNew;
    private BProcSimple spVoid;
    private BProcSimple spLog;
    /**
     * Built in setTransCode from the transaction code and from whether date and branch columns are
     * configured; getNewNo picks its overload from the same two settings.
     */
    private FTransNoGet fTransNoGet;

    /**
     * newly generated transaction no. will be not null after save if trxno is
     * not null & trxno set to auto
     */
    private String newTransNo;
    /**
     * Reference type written to the audit procedure as reftype.
     */
    private String refType;
    /**
     * Creator written to the audit procedure as created_by; getCrtBy unboxes it, so it has to be
     * set before a Save or Void that logs.
     */
    private Long crtBy;
    /**
     * Id of the loaded record; LoadID sets it, and New and Cancel clear it. Void acts only when it
     * is non-null and non-zero, and Save compares it with the current id to decide whether details
     * need the id rewritten.
     */
    private Long oldID = null;
    /**
     * Copied into the master and each detail when they are added, so a later change does not reach
     * tables that were already added.
     */
    private boolean isSetLoadAsInserted = true;
    /**
     * True after New and false after LoadID; Save uses it to choose between NEW and EDIT in the
     * audit log and to decide whether to void first.
     */
    private boolean isNew = false;
    /**
     * When false, Save skips spNew, spLog, spHelp and the void-before-save step, and saveDataSets
     * skips spNew.
     */
    private boolean isExecSP = true;
    private boolean isVoidOnEdit = true;

    /**
     * if null then the transaction date will be ignored in newtransno
     * calculation
     */
    private String transdatecolumnname = null;
    /**
     * if null then the branch will be ignored in newtransno
     * calculation
     */
    private String branchIdColumnName = null;
    private BProcSimple spHelp;
    /**
     * set to true to stop on validation or calculation
     */
    private boolean isBypass;
    /**
     * Starts out false, because isBypass still has its default value when this initializer runs;
     * setBypass overwrites it on every call.
     */
    private boolean isBypass_old = isBypass();
    /**
     * Name of the quantity column; stored and returned only, while calcDetailDisc2 reads the
     * column named qty directly.
     */
    private String qty = "qty";

    /**
     * The four event lists are filled lazily on first use and then reused for the life of this
     * object.
     */
    private List<Method> preVoidEventList;
    private List<Method> preSaveEventList;
    private List<Method> postVoidEventList;
    private List<Method> postSaveEventList;

    // NEEDED JUST FOR ROUNDING FOUR SCALE
    public static final MathContext MC_FOUR = new MathContext(19, RoundingMode.HALF_UP);
    // child transactions
    private final List<BTrans> listOfChild = new ArrayList<BTrans>();
    /**
     * Set by addChild; a document with a parent commits and ends the transaction only when it
     * began that transaction itself.
     */
    private BTrans transParent;

    /**
     * Master followed by all detail datasets of the last Save that passed its pre-save events;
     * commitDatasets commits exactly these when the parent commits.
     */
    private DataSet[] data;
    /**
     * Set once spNew has run without error inside Save; while true, Save returns immediately. New,
     * Load, LoadID and Void reset it, and a failed Save resets it.
     */
    private boolean spTriggered;

    /**
     * When set, it is told about each successful save and void after the database work is done.
     */
    public BLogSimple logSimple;

    /**
     * Shorter constructors forward to the full one with null for the date column, branch column,
     * trxno column or name they omit.
     */
    public BTrans(BDM bdm, String transCode, String idName, String idNameDetail) {
        this(bdm, transCode, null, null, idName, idNameDetail, null);

    }
    
    public BTrans(BDM bdm, String transCode, String idName, String idNameDetail, String transName) {
        this(bdm, transCode, null, null, idName, idNameDetail, null, transName);

    }

    public BTrans(BDM bdm, String transCode, String idName, String idNameDetail, String trxnoName, String transName) {
        this(bdm, transCode, null, null, idName, idNameDetail, trxnoName, transName);

    }

    public BTrans(BDM bdm, String transCode, String transdatecolumnname, String branchIdColumnName, String idName, String idNameDetail, String trxnoName) {
        this(bdm, transCode, transdatecolumnname, branchIdColumnName, idName, idNameDetail, trxnoName, null);

    }

    /**
     * Only a non-null transaction code builds the number generator, so with a null code getNewNo,
     * and a Save whose trxno is AUTO, have no generator to call.
     */
    public BTrans(BDM bdm, String transCode, String transdatecolumnname, String branchIdColumnName, String idName, String idNameDetail, String trxnoName, String transName) {
        this.bdm = bdm;
        this.transCode = transCode;
        this.transName = transName;
        this.transdatecolumnname = transdatecolumnname;
        this.branchIdColumnName = branchIdColumnName;
        this.idName = idName;
        this.idNameDetail = idNameDetail;
        this.spNew = null;
        this.trxnoName = trxnoName;
        if (transCode != null) {
            this.setTransCode(transCode, transdatecolumnname, branchIdColumnName);
        }
    }

    public BTrans(BDM bdm, String transCode, String idName, String idNameDetail, String trxnoName, String transName, BProcSimple spNew, BProcSimple spVoid) {
        this(bdm, transCode, null, null, idName, idNameDetail, trxnoName, transName, spNew, spVoid);
    }

    /**
     * Runs the full constructor first, then sets the insert and void procedures, which replace the
     * null spNew set there.
     */
    public BTrans(BDM bdm, String transCode, String transdatecolumnname, String branchIdColumnName, String idName, String idNameDetail, String trxnoName, String transName, BProcSimple spNew, BProcSimple spVoid) {
        this(bdm, transCode, transdatecolumnname, branchIdColumnName, idName, idNameDetail, trxnoName, transName);
        this.spNew = spNew;
        this.spVoid = spVoid;
    }

    /**
     * Registers the child for cascaded saves and commits and points it at this document's BDM, so
     * its Save sees the transaction this document began.
     */
    public void addChild(BTrans child) {
        listOfChild.add(child);
        child.setTransParent(this);
        child.updateBDM();
    }

    /**
     * Index follows the order of addChild calls; an index outside the list throws.
     */
    public BTrans getChild(int index) {
        return listOfChild.get(index);
    }

    /**
     * Only forgets the children; it does not reset their parent link or BDM.
     */
    public void emptyChild() {
        listOfChild.clear();
    }

    public BTrans getTransParent() {
        return transParent;
    }

    public void setTransParent(BTrans parent) {
        this.transParent = parent;
    }

    public BDM getBDM() {
        return bdm;
    }
    
    /**
     * Does nothing for a document without a parent.
     */
    public void updateBDM() {
        if (null != transParent) {
            this.bdm = transParent.bdm;
        }
    }

    public String getTransCode() {
        return transCode;
    }

    /**
     * The master must be set before New, Load, Save or any calc method, since they all dereference
     * it without checking.
     */
    public void setMaster(BTable master) {
        this.master = master;
        this.master.setParent(this);
        this.master.setLoadAsInserted(isSetLoadAsInserted);
    }

    public BTable getMaster() {
        return master;
    }

    /**
     * Detail order decides indexing: index 0 is the table used by getDetail(), getDataSetDetail()
     * and all calc methods.
     */
    public void addDetail(BTable detail) {
        detail.setLoadAsInserted(isSetLoadAsInserted);
        detail.setParent(this);
        details.add(detail);
    }

    public void addAggregate(BTable aggr) {
        aggregates.add(aggr);
    }

    public void setLoadAsInserted(boolean b){
        this.isSetLoadAsInserted = b;
    }

    /**
     * Returns null only when there are no details at all; with at least one detail, an index out
     * of range still throws.
     */
    public BTable getDetail(int i) {
        if (details.size() >= 1) {
            return details.get(i);
        } else {
            return null;
        }
    }

    public BTable getDetail() {
        return getDetail(0);
    }

    /**
     * Same rule as getDetail: null for an empty list, an exception for a bad index otherwise.
     */
    public BTable getAggregate(int i) {
        if (aggregates.size() >= 1) {
            return aggregates.get(i);
        } else {
            return null;
        }
    }

    public int DetailCount() {
        return details.size();
    }

    public int AggregatesCount() {
        return aggregates.size();
    }

    public DataSet getDataSetMaster() {
        return getMaster().getDataSet();
    }

    /**
     * Null when no details exist, which makes the calc methods that call getDataSetDetail() fail
     * on their first use of the result.
     */
    public DataSet getDataSetDetail(int i) {
        if (details.size() >= 1) {
            return getDetail(i).getDataSet();

        } else {
            return null;
        }

    }

    public DataSet getDataSetAggregate(int i) {
        if (aggregates.size() >= 1) {
            return getAggregate(i).getDataSet();

        } else {
            return null;
        }
    }

    public DataSet getDataSetDetail() {
        return getDataSetDetail(0);

    }

    public DataSet getDataSetAggregate() {
        return getDataSetAggregate(0);

    }

    public BTable getBTableMaster() {
        return master;
    }

    public BTable getBTableDetail(int i) {
        return details.get(i);
    }

    public BProcSimple getspNew() {
        return spNew;
    }

    public BProcSimple getspVoid() {
        return spVoid;
    }

    public void setspNew(BProcSimple spNew) {
        this.spNew = spNew;
    }

    public void setLogSimple(BLogSimple logSimple) {
        this.logSimple = logSimple;
    }

    public void setspVoid(BProcSimple spVoid) {
        this.spVoid = spVoid;
    }

    public void setSPHelp(BProcSimple spHelp) {
        this.spHelp = spHelp;
    }

    public void setspLog(BProcSimple spLog) {
        this.spLog = spLog;
    }

    /**
     * Applies the setting to the master and every detail, but not to aggregates.
     */
    public void setMetaDataUpdate(int metaDataUpdate) {
        master.setMetaDataUpdate(metaDataUpdate);
        details.stream().forEach((detail) -> {
            detail.setMetaDataUpdate(metaDataUpdate);
        });
    }

    /**
     * Clears both details and aggregates, unlike most other bulk methods here, which skip
     * aggregates.
     */
    public void Details_EmptyAllRows() {
        details.stream().forEach((detail) -> {
            detail.getDataSet().emptyAllRows();
        });
        aggregates.stream().forEach((aggregate) -> {
            aggregate.getDataSet().emptyAllRows();
        });
    }

    public void emptyAllRows() {
        getDataSetMaster().emptyAllRows();
        Details_EmptyAllRows();
    }

    /**
     * Resets the document to an unsaved state: clears the skip flag and oldID, marks it new, and
     * empties all tables before the master creates its new row.
     */
    public void New() {
        spTriggered = false;
        setIsNew(true);
        this.oldID = null;
        emptyAllRows();
        // keep trying different ways of clearing the master until it is empty
        int state = 0;
        // Cycles through the three clearing methods in turn, so with rows left after emptyAllRows
        // the next pass tries deleteAllRows, then cancel plus emptyAllRows, and starts over until
        // the master reports zero rows.
        while (master.getDataSet().getRowCount() > 0) {
            switch (state) {
                case 0:
                    state++;
                    master.getDataSet().emptyAllRows();
                    continue;
                case 1:
                    state++;
                    master.getDataSet().deleteAllRows();
                    continue;
                case 2:
                    state = 0;
                    master.getDataSet().cancel();
                    master.getDataSet().emptyAllRows();
            }
        }
        master.New();

    }

    /**
     * Delegates row creation to the detail table at index i, which must exist.
     */
    public void addDetailRow(int i) {
        getDetail(i).New();
    }

    public void addDetailRow() {
        addDetailRow(0);
    }

    /**
     * The master gets filterMaster, and every detail and aggregate gets the same filterDetail;
     * spTriggered is cleared, but oldID and isNew keep their previous values.
     */
    public void Load(String filterMaster, String filterDetail)
            throws Exception {
        spTriggered = false;
        master.Load(filterMaster);
        for (BTable detail : details) {
            detail.Load(filterDetail);
        }
        for (BTable aggregate : aggregates) {
            aggregate.Load(filterDetail);
        }
    }

    /**
     * Builds both filters by plain concatenation: with id 42, the master filter is the id column
     * followed by =42 and the detail filter is the detail id column followed by =42. A null id
     * produces the text null in both filters.
     */
    public void LoadID(Long id)
            throws Exception {
        spTriggered = false;
        setIsNew(false);
        oldID = id;
        String filterid = this.idName + "=" + id;
        String filteridDetail = this.idNameDetail + "=" + id;

        Load(filterid, filteridDetail);
    }

    /**
     * Reads the id from the master's current row, or returns null when the master has no rows.
     */
    public Long getID() {
        if (master.getDataSet().getRowCount() > 0) {
            return master.getDataSet().getLong(this.idName);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the master has no rows, and also reads the value without checking
     * trxnoName, so it needs that column configured.
     */
    public String getTrxNo() {
        if (master.getDataSet().getRowCount() > 0) {
            return master.getDataSet().getString(this.trxnoName);
        } else {
            return null;
        }
    }

    /**
     * Touches the master and details only; the calc methods call this to stop event handlers from
     * firing while they move rows and write totals.
     */
    public void enableDataSetEvents(boolean b) {
        getDataSetMaster().enableDataSetEvents(b);
        for (int i = 0; i < details.size(); i++) {
            getDataSetDetail(i).enableDataSetEvents(b);
        }
    }

    /**
     * Records the previous flag before changing it. The calc methods restore the flag they found
     * when they finish.
     */
    public void setBypass(boolean b) {
        // Records the value before the change; a caller that restores with setBypass(isBypass_old)
        // therefore passes the value that was current before its own setBypass(true), because the
        // argument is evaluated before this line overwrites the field.
        this.isBypass_old = isBypass();
        this.isBypass = b;

        // Aggregates do not receive the flag.
        master.setBypass(b);
        details.stream().forEach((detail) -> {
            detail.setBypass(b);
        });
    }

    /**
     * Works on every detail table that has rows, replacing the column's value with its trimmed
     * form; any exception is swallowed and the remaining tables are skipped.
     */
    public void trimColumnValue(String columnname) {
        try {
            int counter = this.DetailCount();
            for (int i = 0; i < counter; i++) {
                BTable table = details.get(i);
                if (table.getRowCount() > 0) {
                    table.setString(columnname,
                            table.getString(columnname).trim());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes and posts the master value first, then writes the value on all rows of every detail;
     * any failure is swallowed, so a partial cascade goes unreported.
     */
    public void setStringCascade(String columnname, String newvalue) {
        DataSet dsMaster = getDataSetMaster();
        try {
            dsMaster.setString(columnname, newvalue);
            dsMaster.post();
            for (int i = 0; i < this.DetailCount(); i++) {//use this as always loop in case new dataset's row is 0
                details.get(i).setStringAllRows(columnname, newvalue);

            }
        } catch (Exception e) {
        }
    }

    private void setIDCascade(Long newid) {
        setLongCascade(idName, idNameDetail, newid );
    }

    /**
     * Same order as setStringCascade: master written and posted, then every detail row. A failure
     * here is rethrown as DataSetException carrying the original exception's details.
     */
    public void setLongCascade(String columnnameMaster, String columnNameDetail, Long newvalue){
        DataSet dsMaster = getDataSetMaster();
        try {
            BHelp.setLong(dsMaster,columnnameMaster,newvalue);
            dsMaster.post();
            for (int i = 0; i < this.DetailCount(); i++) {//use this as always loop in case new dataset's row is 0
                details.get(i).setLongAllRows(columnNameDetail,newvalue);
            }
        } catch (Exception e) {
            // thrown on, so a Save does not go on with rows that lack the new id
            throw new DataSetException(BHelp.getExceptionDetail(e));
        }
    }

    /**
     * Only the master gets the new number; detail rows are left unchanged.
     */
    private void setTrxNoCascade(String newTrxNo) {
        DataSet dsMaster = getDataSetMaster();
        dsMaster.setString(trxnoName, newTrxNo);
    }

    /**
     * Chooses the generator call from which columns were configured. With both, it passes the
     * master date and branch; with only the date, the date; with only the branch, a null date and
     * the branch; with neither, no arguments.
     */
    public String getNewNo() throws Exception {
        DataSet dsMaster = getDataSetMaster();
        if (transdatecolumnname != null && branchIdColumnName != null) {
            return fTransNoGet.getNewNo(dsMaster.getDate(transdatecolumnname), dsMaster.getString(branchIdColumnName));
        } else if (transdatecolumnname != null && branchIdColumnName == null) {
            return fTransNoGet.getNewNo(dsMaster.getDate(transdatecolumnname));
        } else if (transdatecolumnname == null && branchIdColumnName != null) {
            return fTransNoGet.getNewNo(null, dsMaster.getString(branchIdColumnName));
        } else {
            return fTransNoGet.getNewNo();
        }
    }

    /**
     * Order matters throughout: the id must be known before details are written, the void of the
     * old version must precede the write, and children are saved only after this document's
     * procedures and post-save events succeed.
     */
    public void Save()
            throws Exception {
        if (spTriggered) {
            return;
        }
        // datasets holds only the details, datasetsmaster only the master, and datasetsAll the
        // master followed by the details, so the auto-id path can save the master alone before the
        // details.
        DataSet datasets[] = new DataSet[details.size()];
        DataSet datasetsmaster[] = new DataSet[1];
        DataSet datasetsAll[] = new DataSet[1 + details.size()];
        int dsno = 0;
        int dsnoAll = 0;
        boolean isAutoNo = false;
        boolean isAutoID = false;
        boolean isTransOwner = false; // whether this call started the transaction

        for (BTable detail : details) {
            datasets[dsno++] = detail.getDataSet();
        }
        datasetsmaster[0] = master.getDataSet();
        datasetsAll[dsnoAll++] = master.getDataSet();
        for (BTable detail : details) {
            datasetsAll[dsnoAll++] = detail.getDataSet();
        }

        // Only the call that began the transaction may treat it as its own; a child saved by its
        // parent finds the transaction already started and leaves isTransOwner false.
        if (!bdm.isTransactionStarted()) {
            bdm.begin();
            isTransOwner = true;
        }

        // Events stay off for the whole save, including the rollback path, and the finally block
        // turns them back on.
        enableDataSetEvents(false);
        try {
            // With a trxno column configured, a missing or empty number stops the save before
            // anything is written, using the localized ex.TrxNoNull message.
            if (this.trxnoName != null && (this.getTrxNo() == null || this.getTrxNo().length() < 1)) {
                throw new Exception(getResourcesLib("ex.TrxNoNull"));
            }
            trimColumnValue("pid");
            // The AUTO check ignores case, so auto and Auto also request a generated number; a
            // null result from the generator leaves the master value as it was.
            if (this.trxnoName != null
                    && this.trxnoName.length() > 0
                    && this.getTrxNo() != null
                    && this.getTrxNo().equalsIgnoreCase("AUTO")) {
                isAutoNo = true;
                newTransNo = getNewNo();
                if (newTransNo != null) {
                    // Bypass is raised around the write so table-level calculations do not react
                    // to the new number.
                    setBypass(true);
                    setTrxNoCascade(newTransNo);
                    setBypass(false);
                }

            }

            // A null, zero or -1 master id selects the auto-id path. Otherwise, when no id was
            // loaded or the loaded id differs from the current one, the current id is pushed onto
            // all detail rows before saving.
            if (BHelp.isNullOrZeroLong(datasetsmaster[0],this.idName) || datasetsmaster[0].getLong(this.idName) == -1) {
                isAutoID = true;
            } else if (BHelp.isNullOrZero(oldID)
                    || !BHelp.compare(oldID,getID())) {
                try {
                    setBypass(true);
                    setIDCascade(getID());
                } finally {
                    setBypass(false);
                }
            }
            // on edit, void first and then save again
            if (!isNew && isExecSP && isVoidOnEdit && spVoid != null) {
                // Runs inside this save's transaction, so the void and this save commit or roll
                // back together; Void(true) fires the pre-void events and writes no VOID audit
                // entry.
                this.Void(true);
            }

            // Pre-save events run after the number and id handling, so they see the final trxno
            // and, except on the auto-id path, the final id.
            invokePreSave();

            // Stored before any write, so even a child whose Save later fails has its datasets
            // recorded.
            data = datasetsAll;

            if (isAutoID) {
                // A -1 id is cleared to null so the master row is written without an id value.
                if (!BHelp.isNullLong(datasetsmaster[0],this.idName)){
                    datasetsmaster[0].setAssignedNull(this.idName);
                }
                // Only the master is written here; the details are written after they receive the
                // id that is read back.
                bdm.saveChanges(datasetsmaster);
                // read back the generated id of the saved master
                QueryDataSet qdsID = new QueryDataSet();
                // Looks the new row up by its transaction number, so this path needs trxnoName
                // configured and the number already resolved; if several rows match, the id of the
                // row the dataset is positioned on after opening is used.
                String sqlID = String.format("SELECT "+this.idName+" FROM %s WHERE %s=%s", master.tableName, this.trxnoName, BHelp.QuoteSingle(this.getTrxNo()));
                qdsID.setMetaDataUpdate(0);
                qdsID.setQuery(new QueryDescriptor(bdm.getDatabase(), sqlID));
                qdsID.open();
                qdsID.setRowId(this.idName, true);
                Long id = qdsID.getLong(this.idName);
                qdsID.close();
                try {
                    setBypass(true);
                    setIDCascade(id);
                } finally {
                    setBypass(false);
                }
                // Details are written only after setIDCascade has stamped every detail row with
                // the read-back id.
                bdm.saveChanges(datasets);

            } else {
                bdm.saveChanges(datasetsAll);
            }

            // spNew receives the saved id; a non-zero error number aborts the save with the
            // procedure's message, and success sets spTriggered so a repeated Save returns without
            // redoing the work.
            if (isExecSP && spNew != null) {
                spNew.setID(getID());
                spNew.execute();
                if (spNew.getErrNo() != 0) {
                    throw new Exception(spNew.getErrMsg());
                } else {
                    spTriggered = true;
                }
                // The audit entry records NEW or EDIT depending on isNew, the reference type, the
                // id, the creator and the current time; a non-zero error number also aborts the
                // save.
                if (spLog != null) {
                    spLog.paramSetString("reftype", getRefType());
                    spLog.paramSetLong("refid", getID());
                    spLog.paramSetLong("created_by", getCrtBy());
                    if (isNew) {
                        spLog.paramSetString("status", "NEW");
                    } else {
                        spLog.paramSetString("status", "EDIT");
                    }
                    spLog.paramSetTimestamp("created_at", BHelp.getCurrentDateTime());
                    spLog.execute();
                    if (spLog.getErrNo() != 0) {
                        throw new Exception(spLog.getErrMsg());
                    }
                }
            }
            // spHelp gets no id from this code and runs whenever procedures are enabled,
            // independent of spNew.
            if (isExecSP && spHelp != null) {
                spHelp.execute();
                if (spHelp.getErrNo() != 0) {
                    throw new Exception(spHelp.getErrMsg());
                }
            }

            // Post-save events run after all procedures and before any child is saved.
            invokePostSave();

            // Each child first gets processAfterParent, for example to copy the parent's id, and
            // then saves within the transaction that is already open.
            for (BTrans child : listOfChild) {
                child.processAfterParent();
                child.Save();
            }

            // A document without a parent commits its own datasets and then those of each child; a
            // child that did not begin the transaction leaves committing to its parent.
            if (null == transParent || isTransOwner) {
                bdm.commit(datasetsAll);

                // ensure children commit too
                listOfChild.stream().forEach((child) -> {
                    child.commitDatasets();
                });
                // Reloading is on when the property is absent or parses as true, ignoring case;
                // any other value, such as false, turns it off.
                String property = System.getProperty("loadpaid.aftersave");
                if (null == property || Boolean.valueOf(property)) {
                    try {
                        boolean doLoad = false;
                        var columns = master.getDataSet().getColumns();
                        if (null != columns) {
                            for (var column : columns) {
                                if ("paidamt".equalsIgnoreCase(column.getColumnName())) {
                                    doLoad = true;
                                    break;
                                }
                            }
                        }
                        // Only a master that has a paidamt column is refreshed, by rereading that
                        // column for the saved id after the commit.
                        if (doLoad) {
                            QueryDataSet qds = new QueryDataSet();
                            String sql = String.format("SELECT paidamt FROM %s WHERE %s=%s", master.tableName, idName, getID());
                            qds.setQuery(new QueryDescriptor(bdm.getDatabase(), sql));
                            qds.open();
                            master.getDataSet().setBigDecimal("paidamt", qds.getBigDecimal("paidamt"));
                            qds.close();
                        }
                    } catch (Exception e) {
                        // ignore & continue with next process
                    }
                }
            }

            // Called after the commit and reload, with the same new-or-edit flag used for the
            // audit log.
            if (logSimple != null) {
                logSimple.executeSave(isNew, getTransCode(), getID());
            }
        } catch (Exception e) {
            // A child rolls back even when its parent owns the transaction, and a top-level save
            // even when its caller began it, since it commits and ends it too.
            bdm.rollback(datasetsAll);

            // Puts AUTO back so a retry generates a number again instead of reusing the one lost
            // in the rollback.
            if (isAutoNo) {
                setBypass(true);
                setTrxNoCascade("AUTO");
                setBypass(false);
            }

            // Clears the id on the master and all details so a retry takes the auto-id path again.
            if (isAutoID) {
                try {
                    setBypass(true);
                    setIDCascade(null);
                } finally {
                    setBypass(false);
                }
            }
            // Lets a retried Save run the procedures again after the rollback.
            spTriggered = false;
            throw e;
        } finally {

            // Ending the transaction matches the commit rule: a child whose parent began the
            // transaction leaves it open for the parent.
            if (null == transParent || isTransOwner) {
                bdm.end();
            }
            enableDataSetEvents(true);
        }
    }

    /**
     * Saves only when the master's isdraft column reads true; a missing or unreadable column
     * raises the ex.notdraftmode message and a false value raises the ex.draftmode message.
     */
    public void SaveDraft() throws Exception {
        boolean isDraft = false;
        try {
            isDraft = getDataSetMaster().getBoolean("isdraft");
        } catch (Exception ex) {
            throw new IllegalArgumentException(getResourcesLib("ex.notdraftmode"));
        }
        if (isDraft) {
            Save();
        } else {
            throw new IllegalArgumentException(getResourcesLib("ex.draftmode"));
        }
    }

    /**
     * Writes the given datasets and runs spNew, with at most two attempts. After each failure the
     * connection is reconnected. A failed reconnect stops the loop. When no attempt succeeded, the
     * last attempt's error is thrown.
     */
    public void saveDataSets(DataSet datasets[])
            throws Exception {
        // Trace with every attempt failing: pass becomes 1 after the first failure and reconnect,
        // the second attempt fails, pass becomes 2, the loop ends and the second failure is
        // thrown.
        int pass = 0;
        final int MAX_PASS = 2; // reconnect at most twice

        boolean saved = false;
        boolean giveup = false;
        Exception failure = null;

        while (!saved && !giveup && pass < MAX_PASS) {
            try {
                // No transaction is begun or committed here; the caller controls that.
                bdm.saveChanges(datasets);
                if (isExecSP && spNew != null) {
                    spNew.setID(getID());
                    spNew.execute();
                    if (spNew.getErrNo() != 0) {
                        throw new Exception(spNew.getErrMsg());
                    }

                }
                saved = true;
            } catch (Exception ex) {
                failure = ex;
                try {
                    pass++;
                    bdm.reconnect();
                } catch (Exception ex2) {
                    // A failed reconnect keeps the error from the write, not the reconnect error,
                    // as the one thrown.
                    giveup = true;
                }
            }
        }
        if (!saved) {
            throw failure;
        }
    }

    /**
     * Controls whether Save voids the old version of an edited record before writing it.
     */
    public void setVoidOnEdit(boolean b) {
        this.isVoidOnEdit = b;
    }

    /**
     * Switches off every stored procedure step in Save and saveDataSets together.
     */
    public void setExecSP(boolean b) {
        this.isExecSP = b;
    }

    /**
     * Discards pending edits on the master and details and forgets the loaded id, so a later Void
     * does nothing until LoadID runs again.
     */
    public void Cancel() {
        this.oldID = null;
        master.getDataSet().cancel();
        details.stream().forEach((detail) -> {
            detail.getDataSet().cancel();
        });
    }

    /**
     * Does nothing unless a void procedure is set and an id was loaded by LoadID; the procedure
     * receives oldID, not the id currently in the master row.
     */
    public void Void(boolean isEdit) throws Exception {
        spTriggered = false;
        boolean isTransOwner = false;
        DataSet dsMaster = getDataSetMaster();
        if (spVoid != null && !BHelp.isNullOrZero(oldID)) {

            // As in Save, only a call that began the transaction commits, rolls back or ends it;
            // when called from Save, the transaction belongs to Save.
            if (!bdm.isTransactionStarted()) {
                bdm.begin();
                isTransOwner = true;
            }
            try {
                // Pre-void events fire only for the void that Save triggers on edit, while
                // post-void events fire for every void.
                if (isEdit) {
                    invokePreVoid();
                }

                if (null == spVoid && !isSetLoadAsInserted) {
                    dsMaster.deleteRow();
                    int detailCount = details.size();
                    DataSet[] localData = new DataSet[detailCount+1];
                    localData[0] = dsMaster;
                    for (int i = 0; i < detailCount; i++) {
                            DataSet ds = getDataSetDetail(i);
                            ds.deleteAllRows();
                            localData[i+1] = ds;
                    }
                    bdm.saveChanges(localData);
                } else {
                    // The procedure receives the id loaded by LoadID, so the old record is voided
                    // even if the master id has been edited since.
                    spVoid.setID(oldID);
                    spVoid.execute();
                }
                invokePostVoid();
                // A VOID audit entry is written only for a direct void, not for the void inside an
                // edit save.
                if (spLog != null && !isEdit) {
                    spLog.paramSetString("reftype", getRefType());
                    spLog.paramSetLong("refid", getID());
                    spLog.paramSetLong("created_by", getCrtBy());
                    spLog.paramSetString("status", "VOID");
                    spLog.paramSetTimestamp("created_at", BHelp.getCurrentDateTime());
                    spLog.execute();
                    if (spLog.getErrNo() != 0) {
                        throw new Exception(spLog.getErrMsg());
                    }
                }
                if (isTransOwner) {
                    bdm.commit();
                }
                // Runs after the commit when this call owns the transaction, and with the edit
                // flag so the log can tell the two kinds of void apart.
                if (logSimple != null) {
                    logSimple.executeVoid(isEdit, getTransCode(), getID());
                }
            } catch (Exception e) {
                if (isTransOwner) {
                    bdm.rollback();
                }
                throw e;
            } finally {
                if (isTransOwner) {
                    bdm.end();
                }
            }
        }

    }

    /**
     * A direct void: no pre-void events run and a VOID audit entry is written when spLog is set.
     */
    public void Void() throws Exception {
        Void(false);
    }

    /**
     * Adds a PropertyChangeListener to the listener list for a specific
     * property.
     *
     * <p>
     * If listener is <code>null</code>, no exception is thrown and no action
     * is performed. </p>
     *
     * @param propertyName the name of the property to listen on
     * @param listener the PropertyChangeListener to be added
     */
    public synchronized void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        if (listener == null) {
            return;
        }
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Reports a bound property update to any registered listeners.
     *
     * <P>
     * See {@link java.beans.PropertyChangeSupport#firePropertyChange} for
     * details. </p>
     *
     * @param propertyName a String naming the property
     * @param oldValue an Object containing the property's old value
     * @param newValue an Object containing the property's new value
     */
    public void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        PropertyChangeSupport cs = changeSupport;
        // Equal non-null values are not reported; a change with a null on either side is always
        // passed on to the support object.
        if (cs != null && (oldValue == null || newValue == null || !oldValue.equals(newValue))) {
            cs.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Builds a new number generator each time, telling it whether date and branch values will be
     * supplied; those flags have to match the columns getNewNo reads.
     */
    private void setTransCode(String mytranscode, String transdatecolumnname, String branchIdColumnName) {
        this.transCode = mytranscode;
        this.fTransNoGet = new FTransNoGet(bdm, transCode, transdatecolumnname != null, branchIdColumnName != null);
    }

    private void setTransCode(String mytranscode) {
        setTransCode(mytranscode, null, null);
    }

    /**
     * Sums the detail subtotals and taxes into the master, then derives the totals: subtotal 100,
     * discount 10 and tax 9 give a total of 99, and the base columns follow the same formula.
     */
    public void recalcMasterData() {
        DataSet dsMaster = this.getDataSetMaster();

        this.sumMasterSubtotal();
        this.sumMasterTaxamt();

        dsMaster.setBigDecimal("total", dsMaster.getBigDecimal("subtotal")
                .subtract(dsMaster.getBigDecimal("discamt"))
                .add(dsMaster.getBigDecimal("taxamt")));

        dsMaster.setBigDecimal("basetotal", dsMaster.getBigDecimal("basesubtotal")
                .subtract(dsMaster.getBigDecimal("basediscamt"))
                .add(dsMaster.getBigDecimal("basetaxamt")));

    }

    /**
     * Same as recalcMasterData but keeps the master subtotal as it is and refreshes only the tax
     * sums before recomputing both totals.
     */
    public void recalcMasterTaxTotal() {
        DataSet dsMaster = this.getDataSetMaster();

        this.sumMasterTaxamt();

        dsMaster.setBigDecimal("total", dsMaster.getBigDecimal("subtotal")
                .subtract(dsMaster.getBigDecimal("discamt"))
                .add(dsMaster.getBigDecimal("taxamt")));

        dsMaster.setBigDecimal("basetotal", dsMaster.getBigDecimal("basesubtotal")
                .subtract(dsMaster.getBigDecimal("basediscamt"))
                .add(dsMaster.getBigDecimal("basetaxamt")));

    }

    /**
     * Sums subtotal and basesubtotal over every row of the first detail and writes them to the
     * master, with detail events off and the detail position restored afterwards.
     */
    public void sumMasterSubtotal() {
        DataSet dsDetail = this.getDataSetDetail();
        int bookmark = dsDetail.getRow();
        int rowCount = dsDetail.getRowCount();
        BigDecimal subTotal = BigDecimal.ZERO;
        BigDecimal baseSubtotal = BigDecimal.ZERO;
        try {
            setBypass(true);
            dsDetail.enableDataSetEvents(false);
            for (int i = 0; i < rowCount; i++) {
                dsDetail.goToRow(i);
                subTotal = subTotal.add(dsDetail.getBigDecimal("subtotal"));
                baseSubtotal = baseSubtotal.add(dsDetail.getBigDecimal("basesubtotal"));
            }

            DataSet dsMaster = this.getDataSetMaster();
            dsMaster.setBigDecimal("subtotal", subTotal);
            dsMaster.setBigDecimal("basesubtotal", baseSubtotal);
        } finally {
            dsDetail.enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            // isBypass_old is read before setBypass runs, so this restores the flag that was in
            // force before the setBypass(true) above.
            setBypass(isBypass_old);
        }
    }

    /**
     * Sums the three detail tax columns into taxamt, basefistaxamt and basetaxamt on the master,
     * using the same save-and-restore steps as sumMasterSubtotal.
     */
    public void sumMasterTaxamt() {
        DataSet dsDetail = this.getDataSetDetail();
        int bookmark = dsDetail.getRow();
        int rowCount = dsDetail.getRowCount();
        BigDecimal totalTax = BigDecimal.ZERO;
        BigDecimal baseFTotalTax = BigDecimal.ZERO;
        BigDecimal baseTotalTax = BigDecimal.ZERO;
        try {
            setBypass(true);
            dsDetail.enableDataSetEvents(false);
            for (int i = 0; i < rowCount; i++) {
                dsDetail.goToRow(i);
                totalTax = totalTax.add(dsDetail.getBigDecimal("totaltaxamt"));
                baseFTotalTax = baseFTotalTax.add(dsDetail.getBigDecimal("basefistotaltaxamt"));
                baseTotalTax = baseTotalTax.add(dsDetail.getBigDecimal("basetotaltaxamt"));
            }

            DataSet dsMaster = getDataSetMaster();
            dsMaster.setBigDecimal("taxamt", totalTax);
            dsMaster.setBigDecimal("basefistaxamt", baseFTotalTax);
            dsMaster.setBigDecimal("basetaxamt", baseTotalTax);

        } finally {
            dsDetail.enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            setBypass(isBypass_old);
        }
    }

    /**
     * Adjusts the master subtotal by a change rather than resumming: with subtotal 100, minus 20
     * and plus 35, it becomes 115. A null argument counts as zero.
     */
    public void calcMasterSubtotal(BigDecimal minus, BigDecimal plus) {
        if(minus==null) minus=BigDecimal.ZERO;
        if(plus==null) plus=BigDecimal.ZERO;
        getDataSetMaster().setBigDecimal("subtotal", getDataSetMaster().getBigDecimal("subtotal").subtract(minus).add(plus));
    }

    /**
     * Same incremental rule applied to basesubtotal.
     */
    public void calcMasterBaseSubtotal(BigDecimal minus, BigDecimal plus) {
        if(minus==null) minus=BigDecimal.ZERO;
        if(plus==null) plus=BigDecimal.ZERO;
        getDataSetMaster().setBigDecimal("basesubtotal", getDataSetMaster().getBigDecimal("basesubtotal").subtract(minus).add(plus));
    }

    /**
     * Same incremental rule applied to taxamt.
     */
    public void calcMasterTaxamt(BigDecimal minus, BigDecimal plus) {
        if(minus==null) minus=BigDecimal.ZERO;
        if(plus==null) plus=BigDecimal.ZERO;
        getDataSetMaster().setBigDecimal("taxamt", getDataSetMaster().getBigDecimal("taxamt").subtract(minus).add(plus));
    }

    /**
     * Same incremental rule applied to basefistaxamt.
     */
    public void calcMasterBaseFTaxamt(BigDecimal minus, BigDecimal plus) {
        if(minus==null) minus=BigDecimal.ZERO;
        if(plus==null) plus=BigDecimal.ZERO;
        getDataSetMaster().setBigDecimal("basefistaxamt", getDataSetMaster().getBigDecimal("basefistaxamt").subtract(minus).add(plus));
    }

    /**
     * Same incremental rule applied to basetaxamt.
     */
    public void calcMasterBaseTaxamt(BigDecimal minus, BigDecimal plus) {
        if(minus==null) minus=BigDecimal.ZERO;
        if(plus==null) plus=BigDecimal.ZERO;
        getDataSetMaster().setBigDecimal("basetaxamt", getDataSetMaster().getBigDecimal("basetaxamt").subtract(minus).add(plus));
    }

    /**
     * Total calculation method inline method using set tax per field (only work
     * if there is tax per field)
     *
     * @param FOUR_SCALE
     * @param MC_FOUR
     * @param ROUND
     * @param ROUND_TAX
     *
     */
    public void totalCalc(final int FOUR_SCALE, final MathContext MC_FOUR, final int ROUND, final int ROUND_TAX) {
        BigDecimal totaltax = BigDecimal.ZERO;
        BigDecimal totaltaxothers = BigDecimal.ZERO;
        BigDecimal baseSubtotal = BigDecimal.ZERO;
        BigDecimal baseTotal = BigDecimal.ZERO;
        BigDecimal tax = BigDecimal.ZERO;
        BigDecimal baseTax = BigDecimal.ZERO;
        BigDecimal totaltemp = BigDecimal.ZERO;
        BigDecimal others = BigDecimal.ZERO;

        // Keeps the caller's flag so the finally block can restore it, whether or not this method
        // raised it.
        boolean wasBypass = isBypass();
        if (!this.isBypass()) {
            setBypass(true);
        }

        DataSet dsMaster = getDataSetMaster();
        DataSet dsDetail = getDataSetDetail();
        enableDataSetEvents(false);
        int bookmark = dsDetail.getRow();
        try {
            int rowCount = dsDetail.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                dsDetail.goToRow(i);

                totaltax = totaltax.add(dsDetail.getBigDecimal("subtotaltax"), MC_FOUR);
                tax = tax.add(dsDetail.getBigDecimal("totaltaxamt"), MC_FOUR);
                baseTax = baseTax.add(dsDetail.getBigDecimal("basetotaltaxamt"), MC_FOUR);

                baseSubtotal = baseSubtotal.add(dsDetail.getBigDecimal("basesubtotal"), MC_FOUR);
            }

            BigDecimal discamt = getMaster().getBigDecimal("discamt");
            BigDecimal baseDiscAmt = dsMaster.getBigDecimal("basediscamt");
            baseTotal = baseSubtotal.subtract(baseDiscAmt, MC_FOUR).add(baseTax, MC_FOUR);

            // The total is the sum of the per-row taxed subtotals minus the master discount, read
            // through the master table.
            totaltaxothers = totaltax.subtract(discamt, MC_FOUR);

            others = setScaling(totaltaxothers, ROUND, 4).subtract(totaltaxothers, MC_FOUR);

        } finally {
            dsMaster.setBigDecimal("total", setScaling(totaltaxothers, ROUND, 4));
            dsMaster.setBigDecimal("basetotal", setScaling(baseTotal, ROUND, 4));
            // when rounding changed the total, derive the tax from the rounded total
            if(totaltaxothers.compareTo(setScaling(totaltaxothers, ROUND, 4))==0){
                dsMaster.setBigDecimal("taxamt", setScaling(tax, ROUND_TAX, 4));
            }else{
                BigDecimal tampung = setScaling(dsMaster.getBigDecimal("total").subtract(dsMaster.getBigDecimal("subtotal"),MC_FOUR).add(dsMaster.getBigDecimal("discamt"),MC_FOUR), ROUND, 4);
                dsMaster.setBigDecimal("taxamt", tampung);
            }

            // The base tax is written unrounded, unlike taxamt.
            dsMaster.setBigDecimal("basetaxamt", baseTax);
            enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);

            setBypass(wasBypass);
        }
    }

    /**
     * The second argument is a legacy rounding constant; every caller in this class passes 4,
     * which BigDecimal defines as ROUND_HALF_UP.
     */
    private static BigDecimal setScaling(BigDecimal bigDec, int scale, int roundMode) {
        return bigDec.setScale(scale, roundMode);
    }

    /**
     * Summarized DPP
     */
    public void summarizedDPP() {
        BigDecimal total = BigDecimal.ZERO;
        boolean wasBypass = isBypass();
        if (!this.isBypass()) {
            this.setBypass(true);
        }
        enableDataSetEvents(false);
        DataSet dsDetail = this.getDataSetDetail();
        int bookmark = dsDetail.getRow();
        try {
            int rowCount = dsDetail.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                dsDetail.goToRow(i);
                total = total.add(dsDetail.getBigDecimal("taxableamt"));
            }
        } finally {
            getDataSetMaster().setBigDecimal("taxableamt", setScaling(total, 4, 4));
            enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            setBypass(wasBypass);
        }
    }

    /**
     * Subtotal Calculation Method inline method using set tax per field (only
     * work if there is tax per field)
     *
     * @param FOUR_SCALE
     * @param MC_FOUR
     * @param ROUND
     *
     */
    public void subTotalCalc(final int FOUR_SCALE, final MathContext MC_FOUR, final int ROUND) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal baseTotal = BigDecimal.ZERO;
        boolean wasBypass = isBypass();
        if (!this.isBypass()) {
            this.setBypass(true);
        }
        enableDataSetEvents(false);
        DataSet dsDetail = this.getDataSetDetail();
        int bookmark = dsDetail.getRow();
        try {
            int rowCount = dsDetail.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                dsDetail.goToRow(i);
                total = total.add(dsDetail.getBigDecimal("subtotal"));
                baseTotal = baseTotal.add(dsDetail.getBigDecimal("basesubtotal"));
            }
        } finally {
            DataSet dsMaster = getDataSetMaster();
            dsMaster.setBigDecimal("subtotal", setScaling(total, ROUND, 4));
            dsMaster.setBigDecimal("basesubtotal", setScaling(baseTotal, ROUND, 4));
            enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            setBypass(wasBypass);
        }
    }

    /**
     * Calculate Discount in Master
     *
     * @param FOUR_SCALE
     * @param MC_FOUR
     * @param ROUND
     */
    public void calcMasterDisc(final int FOUR_SCALE, final MathContext MC_FOUR, final int ROUND) {
        BigDecimal discamt = BigDecimal.ZERO;
        BigDecimal baseDiscAmt = BigDecimal.ZERO;
        DataSet dsMaster = getDataSetMaster();
        DataSet dsDetail = getDataSetDetail();
        if (!isBypass()) {
            try {
                if (dsDetail.rowCount() > 0) {
                    if (dsMaster.getString("discexp").length() > 0) {
                        discamt = BHelp.EvalDiscExp(getMaster().getBigDecimal("subtotal"), getMaster().getString("discexp"));
                        discamt = setScaling(discamt, ROUND, 4);

                        baseDiscAmt = discamt.multiply(dsMaster.getBigDecimal("excrate"), MC_FOUR);
                    }
                } else {
                    discamt = BigDecimal.ZERO;
                    baseDiscAmt = BigDecimal.ZERO;
                }
            } catch (Exception ex) {
                // Errors are only logged; the finally block still writes whatever was computed,
                // which is zero when the evaluation itself failed.
                logger.error("",ex);
            } finally {
                dsMaster.setBigDecimal("discamt", discamt);
                dsMaster.setBigDecimal("basediscamt", baseDiscAmt);
            }
        }
    }

    /**
     * Calculate Disc2 Qty Per Row method using set tax per field (only work if
     * there is tax per field) this method using master discamt exist (use
     * calcMasterDisc method before this method)
     *
     * @param FOUR_SCALE
     * @param MC_FOUR
     * @param ROUND
     */
    public void calcDetailDisc2(final int FOUR_SCALE, final MathContext MC_FOUR, final int ROUND) {
        BigDecimal totalDisc = BigDecimal.ZERO;
        int currentPos = 0; // temp position number

        boolean wasBypass = isBypass();
        if (!this.isBypass()) {
            this.setBypass(true);
        }
        DataSet dsMaster = getDataSetMaster();
        DataSet dsDetail = getDataSetDetail();
        enableDataSetEvents(false);
        int bookmark = dsDetail.getRow();
        try {
            if (dsMaster.getBigDecimal("discamt").compareTo(BigDecimal.ZERO) != 0) {
                int rowCount = dsDetail.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    dsDetail.goToRow(i);

                    if (dsDetail.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0 && dsMaster.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0) {
                        // Remembers the last row that received a share, so the rounding remainder
                        // lands there; with no such row it stays at row 0.
                        currentPos = i;

                        BigDecimal disctemp = dsMaster.getBigDecimal("discamt")
                                .multiply(dsDetail.getBigDecimal("subtotal")
                                        .divide(dsMaster.getBigDecimal("subtotal"), MC_FOUR));
                        // Example: a discount of 10 over three rows with subtotal 100 each and a
                        // master subtotal of 300 gives each row 3.3333 at scale 4, which sums to
                        // 9.9999.
                        disctemp = setScaling(disctemp, FOUR_SCALE, 4);
                        totalDisc = totalDisc.add(disctemp);

                        BigDecimal disc2amt = disctemp
                                .divide(dsDetail.getBigDecimal("qty"), MC_FOUR);
                        disc2amt = setScaling(disc2amt, FOUR_SCALE,4);

                        dsDetail.setBigDecimal("disc2amt", disc2amt);
                        dsDetail.setBigDecimal("totaldisc2amt", disctemp);
                    } else {
                        dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
                        dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
                    }

                }

                // put the rounding remainder on the last discounted row
                BigDecimal remainDisc = dsMaster.getBigDecimal("discamt").subtract(totalDisc);
                if (remainDisc.compareTo(BigDecimal.ZERO) != 0) {
                    dsDetail.goToRow(currentPos);
                    dsDetail.setBigDecimal("totaldisc2amt", dsDetail.getBigDecimal("totaldisc2amt").add(remainDisc));
                }

            } else {
                // With no master discount, every row's discount columns are reset to zero.
                int rowCount = dsDetail.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    dsDetail.goToRow(i);

                    dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
                    dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);

                }
            }
        } finally {
            enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            setBypass(wasBypass);
        }
    }

    /**
     * Same proportional split as calcDetailDisc2, but each row's share per unit is divided by the
     * qtysellin column instead of qty.
     */
    public void calcDetailDisc2Cons(final int FOUR_SCALE, final MathContext MC_FOUR, final int ROUND) {
        BigDecimal totalDisc = BigDecimal.ZERO;
        int currentPos = 0; // temp position number

        boolean wasBypass = isBypass();
        if (!this.isBypass()) {
            this.setBypass(true);
        }
        DataSet dsMaster = getDataSetMaster();
        DataSet dsDetail = getDataSetDetail();
        enableDataSetEvents(false);
        int bookmark = dsDetail.getRow();
        try {
            if (dsMaster.getBigDecimal("discamt").compareTo(BigDecimal.ZERO) != 0) {
                int rowCount = dsDetail.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    dsDetail.goToRow(i);

                    if (dsDetail.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0 && dsMaster.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0) {
                        currentPos = i;

                        BigDecimal disctemp = dsMaster.getBigDecimal("discamt")
                                .multiply(dsDetail.getBigDecimal("subtotal")
                                        .divide(dsMaster.getBigDecimal("subtotal"), MC_FOUR));
                        disctemp = setScaling(disctemp, FOUR_SCALE, 4);
                        totalDisc = totalDisc.add(disctemp);

                        // The per-unit amount uses qtysellin, so a zero there throws just as a
                        // zero qty does in calcDetailDisc2.
                        BigDecimal disc2amt = disctemp
                                .divide(dsDetail.getBigDecimal("qtysellin"), MC_FOUR);
                        disc2amt = setScaling(disc2amt, FOUR_SCALE,4);

                        dsDetail.setBigDecimal("disc2amt", disc2amt);
                        dsDetail.setBigDecimal("totaldisc2amt", disctemp);
                    } else {
                        dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
                        dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
                    }

                }

                // put the rounding remainder on the last discounted row
                BigDecimal remainDisc = dsMaster.getBigDecimal("discamt").subtract(totalDisc);
                if (remainDisc.compareTo(BigDecimal.ZERO) != 0) {
                    dsDetail.goToRow(currentPos);
                    dsDetail.setBigDecimal("totaldisc2amt", dsDetail.getBigDecimal("totaldisc2amt").add(remainDisc));
                }

            } else {
                int rowCount = dsDetail.getRowCount();
                for (int i = 0; i < rowCount; i++) {
                    dsDetail.goToRow(i);

                    dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
                    dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);

                }
            }
        } finally {
            enableDataSetEvents(true);
            dsDetail.goToRow(bookmark);
            setBypass(wasBypass);
        }
    }

    public boolean isBypass() {
        return isBypass; // bypass to avoid calculation
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String kolom) {
        this.qty = kolom;
    }

    // audit trail
    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    /**
     * Unboxes the stored value, so calling it before setCrtBy throws a NullPointerException.
     */
    public long getCrtBy() {
        return crtBy;
    }

    public void setCrtBy(long crtBy) {
        this.crtBy = crtBy;
    }

    /**
     * Returns the runtime class, so event methods are looked up on the concrete subclass.
     */
    protected Class getSubclass() {
        return getClass();
    }

    /**
     * Calls the subclass methods annotated with PreSaveEvent.
     */
    private void invokePreSave() throws Exception {
        // The annotated methods are found once, among the public methods including inherited ones,
        // and cached; the order of getMethods is not specified, so no order among several handlers
        // can be relied on.
        if (preSaveEventList == null) {
            preSaveEventList = new ArrayList<Method>();
            for (Method method : getSubclass().getMethods()) {
                if (method.isAnnotationPresent(PreSaveEvent.class)) {
                    preSaveEventList.add(method);
                }
            }
        }
        for (Method method : preSaveEventList) {
            // Invoked with no arguments, so each handler must be public and take no parameters; an
            // exception it throws arrives wrapped in InvocationTargetException and aborts the
            // save.
            method.invoke(this);
        }
    }

    /**
     * Calls the subclass methods annotated with PostSaveEvent.
     */
    private void invokePostSave() throws Exception {
        // Same lazy lookup and caching as the pre-save list, for PostSaveEvent.
        if (postSaveEventList == null) {
            postSaveEventList = new ArrayList<Method>();
            for (Method method : getSubclass().getMethods()) {
                if (method.isAnnotationPresent(PostSaveEvent.class)) {
                    postSaveEventList.add(method);
                }
            }
        }
        for (Method method : postSaveEventList) {
            method.invoke(this);
        }
    }

    /**
     * Same lazy lookup and caching, for PreVoidEvent; Void calls these only in its edit case.
     */
    private void invokePreVoid() throws Exception {
        if (preVoidEventList == null) {
            preVoidEventList = new ArrayList<Method>();
            for (Method method : getSubclass().getMethods()) {
                if (method.isAnnotationPresent(PreVoidEvent.class)) {
                    preVoidEventList.add(method);
                }
            }
        }
        for (Method method : preVoidEventList) {
            method.invoke(this);
        }
    }

    /**
     * Same lazy lookup and caching, for PostVoidEvent, called after the void procedure on every
     * void.
     */
    private void invokePostVoid() throws Exception {
        if (postVoidEventList == null) {
            postVoidEventList = new ArrayList<Method>();
            for (Method method : getSubclass().getMethods()) {
                if (method.isAnnotationPresent(PostVoidEvent.class)) {
                    postVoidEventList.add(method);
                }
            }
        }
        for (Method method : postVoidEventList) {
            method.invoke(this);
        }
    }

    @Override
    public String getResourcesUI(String key) {
        // Messages are looked up under BTrans itself, not the subclass, so every subclass shares
        // the same keys.
        return localeInstance.getMessageUI(BTrans.class, key);
    }

    @Override
    public String getResourcesBL(String key) {
        return localeInstance.getMessageBL(BTrans.class, key);
    }

    @Override
    public String getResourcesLib(String key) {
        return localeInstance.getMessageLib(BTrans.class, key);
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Commits the datasets recorded by this document's last Save; the parent calls this for each
     * child after committing its own datasets.
     */
    protected void commitDatasets() {
        this.bdm.commit(data);
    }

    /**
     * called on a child transaction by its parent before the child is saved
     *
     * @throws Exception
     */
    public void processAfterParent() throws Exception {
    }

}
