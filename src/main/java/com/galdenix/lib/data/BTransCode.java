/*
 * Keeps one master-detail business document in DataSets: a master BTable, detail and aggregate
 * BTables, optional stored procedures for save, void, log and help, and child documents that copy
 * the parent's BDM. New or LoadID prepares the rows. Save then opens a transaction if none is
 * running, replaces an AUTO ID with a number from FTransNoGet, cascades the ID to the details,
 * voids the stored version when editing, runs annotated hook methods by reflection, writes the
 * datasets, runs the procedures and saves each child. It commits only when it is top-level or
 * began the transaction itself. Void cancels a loaded document in the same way. Most calc methods
 * sum detail columns into master totals or spread a master discount across detail rows, with
 * bypass and dataset events switched off while they iterate.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.annotation.PostSaveEvent;
import com.galdenix.lib.annotation.PostVoidEvent;
import com.galdenix.lib.annotation.PreSaveEvent;
import com.galdenix.lib.annotation.PreVoidEvent;
import com.galdenix.lib.i18n.LocaleInstance;
import com.galdenix.lib.i18n.ResourceGetter;
import com.borland.dx.dataset.Column;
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
 * Lib class untuk clasfrm yang berhubungan dengan struk (master-detail) ex
 * estimate, PO, SO, SRJ, DO, SJ
 *
 */
public abstract class BTransCode implements ResourceGetter {

  /**
   * Used only by calcMasterDisc, to log errors from evaluating the discount expression.
   */
  private static Logger logger = LoggerFactory.getLogger(BTransCode.class);
  /**
   * instance BDM
   */
  protected BDM bdm;
  //nama transaksi
  private String transName;
  //kode transaksi
  private String transCode;
  // nama kolom/field ID
  private String idName;
  // table untuk bagian master, biasanya table dalam SOHDR untuk SO
  private BTable master;
  // table untuk bagian detil, biasanya table dalam SODTL untuk SO
  private final ArrayList<BTable> details = new ArrayList<>();
  private final ArrayList<String> detailsColumn = new ArrayList<>();
  //table untuk bagian aggregate
  private final ArrayList<BTable> aggregates = new ArrayList<>();
  // untuk memberitahu field/object telah berubah
  private PropertyChangeSupport changeSupport;
  // untuk memanggil pesan
  private final LocaleInstance localeInstance = LocaleInstance.getInstance();
  // stored procedure yang dieksekusi saat save
  private BProcSimple spNew;
  // stored procedure yang dieksekusi saat void
  private BProcSimple spVoid;
  //stored procedure untuk log
  private BProcSimple spLog;
  //facade untuk transaction no
  private FTransNoGet fTransNoGet;
  //nomor terbaru
  private String newTransNo;

  /**
   * Sent as the reftype parameter of spLog on save and on void.
   */
  private String refType;
  
  /**
   * Sent as the crtby parameter of spLog on save and on void.
   */
  private String crtBy;

  /**
   * ID given to LoadID, and null after New or Cancel. Save compares it with the current ID to
   * decide whether to cascade the ID. Void runs only when it is non-empty and passes it to spVoid.
   */
  private String oldID = null;

  /**
   * Copied into each master and detail table when the table is attached, and read again by Void.
   */
  private boolean isSetLoadAsInserted = true;
  
  /**
   * True after New and false after LoadID. It picks NEW or EDIT for the log, and only a non-new
   * document is voided before Save writes it.
   */
  private boolean isNew = false;

  /**
   * When false, Save skips void-on-edit, spNew, spLog and spHelp, and saveDataSets skips spNew.
   */
  private boolean isExecSP = true;

  /**
   * Together with isExecSP and a non-null spVoid, makes Save of a loaded document run Void(true)
   * before writing.
   */
  private boolean isVoidOnEdit = true;

  /**
   * Master column whose date is passed to the number generator. Null means numbering uses no date.
   */
  private String transdatecolumnname = null;
  
  /**
   * Master column whose value is passed to the number generator as the branch. Null means
   * numbering uses no branch.
   */
  private String branchIdColumnName = null;
  
  /**
   * Runs after spNew whenever isExecSP is on. It gets no ID, and a non-zero error number aborts
   * the save.
   */
  private BProcSimple spHelp;
  
  /**
   * Mirrored into master and detail tables by setBypass. The calc methods turn it on while they
   * write master totals.
   */
  private boolean isBypass;
  
  /**
   * Holds the flag from before the latest setBypass call. The initialiser reads isBypass while
   * that field still has its default false.
   */
  private boolean isBypass_old = isBypass();

  /**
   * Only reached through getQty and setQty. The disc2 calculations read the fixed column names qty
   * and qtysellin.
   */
  private String qty = "qty";
  
  /**
   * Each list is filled on first use by scanning the runtime class's public methods for the
   * matching annotation, then reused for every later call.
   */
  private List<Method> preVoidEventList;
  private List<Method> preSaveEventList;
  private List<Method> postVoidEventList;
  private List<Method> postSaveEventList;
  
  /**
   * When non-null, Save writes, commits and rolls back the master as a separate array ahead of the
   * details, instead of as the first slot of the same array.
   */
  private String idColumn;
  
  /**
   * 19 significant digits, half-up. recalcMasterData uses it for freight times exchange rate.
   * Methods that take an MC_FOUR parameter shadow it.
   */
  public static final MathContext MC_FOUR = new MathContext(19, RoundingMode.HALF_UP);
  
  /**
   * Saved in order of addition inside this document's Save, after its own data and procedures.
   */
  private final List<BTransCode> listOfChild = new ArrayList<>();
  
  /**
   * A non-null parent marks this as a child. Its Save then commits and ends the transaction only
   * if it began that transaction itself.
   */
  private BTransCode transParent;
  
  /**
   * Datasets that Save last passed to saveChanges, kept so that a parent can commit them later
   * through commitDatasets.
   */
  private DataSet[] data;
  
  /**
   * Set once spNew has run in Save, and while true a further Save returns at once. New, Load,
   * LoadID, Void and a failed Save clear it.
   */
  private boolean spTriggered;

  /**
   * Optional. When set, it is told of each successful save and void, with the new flag or the edit
   * flag.
   */
  public BLogSimple logSimple;

  /**
   * @param bdm instance BDM
   * @param transCode
   * @param idName
   * @param transName
   */
  public BTransCode(BDM bdm, String transCode, String idName, String transName) {
    // No date column, no branch column and no idColumn, so numbers come from the parameterless
    // getNewNo.
    this(bdm, transCode, null, null, idName, transName, null);
  }

   public BTransCode(BDM bdm, String transCode, String transDateColumn, String branchIdColumnName, String idName, String transName) {
    this(bdm, transCode, transDateColumn, branchIdColumnName, idName, transName, null);
  }
  
  /**
   * fTransNoGet is built only when transCode is non-null, and getNewNo needs it.
   */
  public BTransCode(BDM bdm, String transCode, String transDateColumn, String branchIdColumnName, String idName, String transName, String idColumn) {
    this.bdm = bdm;
    this.transCode = transCode;
    this.transName = transName;
    transdatecolumnname = transDateColumn;
    this.branchIdColumnName = branchIdColumnName;
    this.idName = idName;
    spNew = null;
    this.idColumn = idColumn;
    if (transCode != null) {
      setTransCode(transCode, transDateColumn, branchIdColumnName);
    }
  }

  /**
   * untuk keperluan transaksi yang perlu SP
   *
   * @param bdm
   * @param transCode
   * @param idName
   * @param transName
   * @param spNew
   * @param spVoid
   */
  public BTransCode(BDM bdm, String transCode, String idName, String transName, BProcSimple spNew, BProcSimple spVoid) {    
    this(bdm, transCode, null, null, idName, transName, spNew, spVoid);
  }
  
  public BTransCode(BDM bdm, String transCode, String transDateColumn, String branchIdColumnName, String idName, String transName, BProcSimple spNew, BProcSimple spVoid) {    
    // Passes a null idColumn, so documents built with procedures save the master in the same array
    // as the details.
    this(bdm, transCode, transDateColumn, branchIdColumnName, idName, transName, null);
    this.spNew = spNew;
    this.spVoid = spVoid;
  }
  
  /**
   * The child gets this document as parent and copies its current BDM, so the child's Save finds
   * the parent's transaction already open and joins it.
   */
  public void addChild(BTransCode child) {
    listOfChild.add(child);
    child.setTransParent(this);
    child.updateBDM();
  }
  
  public BTransCode getChild(int index) {
    return listOfChild.get(index);
  }
  
  /**
   * Clears the list only. Removed children keep their parent reference and BDM.
   */
  public void emptyChild() {
    listOfChild.clear();
  }
  
  public BTransCode getTransParent() {
    return transParent;
  }
  
  public void setTransParent(BTransCode parent) {
    transParent = parent;
  }
  
  public BDM getBDM() {
    return bdm;
  }
  
  /**
   * Copies the parent's BDM reference at call time. Without a parent it does nothing.
   */
  public void updateBDM() {
    if (transParent != null) {
      bdm = transParent.bdm;
    }
  }

  /**
   * return transCode
   *
   * @return
   */
  public String getTransCode() {
    return transCode;
  }

  /**
   * menambah table untuk bagian master biasanya table dalam SOHDR untuk SO
   *
   * @param master
   */
  public void setMaster(BTable master) {
    // The current isSetLoadAsInserted value is applied here, so setLoadAsInserted must be called
    // before setMaster and addDetail to take effect on them.
    this.master = master;
    this.master.setParent(this);
    this.master.setLoadAsInserted(isSetLoadAsInserted);
  }
  
  public BTable getMaster() {
    return master;
  }

  /**
   * menambah table untuk bagian detil
   *
   * @param detail
   */
  public void addDetail(BTable detail) {
    detail.setLoadAsInserted(isSetLoadAsInserted);
    detail.setParent(this);
    details.add(detail);
  }

  /**
   * menambah table untuk bagian aggregate
   *
   * @param aggr
   */
  public void addAggregate(BTable aggr) {
    // Aggregates are only loaded and emptied. They get no parent or load-as-inserted flag, and
    // they are not saved, cancelled, event-switched or bypassed.
    aggregates.add(aggr);
  }

  public void setLoadAsInserted(boolean b) {
    isSetLoadAsInserted = b;
  }

  /**
   * berdasarkan index mengembalikan data detail
   *
   * @param i
   * @return
   */
  public BTable getDetail(int i) {
    // With no details every index gives null. Otherwise an out-of-range index throws from the
    // list.
    if (details.size() >= 1) {
      return details.get(i);
    }else {
      return null;
    }
  }

  /**
   * mengembalikan table detail index pertama
   *
   * @return
   */
  public BTable getDetail() {
    return getDetail(0);
  }
  
  /**
   * berdasarkan index mengembalikan aggregates
   *
   * @param i
   * @return
   */
  public BTable getAggregate(int i) {
    if (aggregates.size() >= 1) {
      return aggregates.get(i);
    }else {
      return null;
    }
  }

  /**
   * jumlah detail
   *
   * @return
   */
  public int DetailCount() {
    return details.size();
  }

  /**
   * jumlah aggregates
   *
   * @return
   */
  public int AggregatesCount() {
    return aggregates.size();
  }

  /**
   * mengembalikan dataset master
   *
   * @return
   */
  public DataSet getDataSetMaster() {
    // Requires setMaster to have been called first.
    return getMaster().getDataSet();
  }

  /**
   * mengembalikan dataset detail index tertentu
   *
   * @param i
   * @return
   */
  public DataSet getDataSetDetail(int i) {
    if (details.size() >= 1) {
      return getDetail(i).getDataSet();
    }else {
      return null;
    }
  }
  
  /**
   * mengembalikan aggregate detail index tertentu
   *
   * @param i
   * @return
   */
  public DataSet getDataSetAggregate(int i) {
    if (aggregates.size() >= 1) {
      return getAggregate(i).getDataSet();
    }else {
      return null;
    }
  }

  /**
   * mengembalikan dataset detail index pertama
   *
   * @return
   */
  public DataSet getDataSetDetail() {
    return getDataSetDetail(0);
  }
  
  /**
   * mengembalikan dataset aggregate index pertama
   *
   * @return
   */
  public DataSet getDataSetAggregate() {
    return getDataSetAggregate(0);
  }

  public BTable getBTableMaster() {
    return master;
  }

  /**
   * Has no empty-list check, unlike getDetail.
   */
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
   * Applies to the master and the details, not to aggregates.
   */
  public void setMetaDataUpdate(int metaDataUpdate) {
    master.setMetaDataUpdate(metaDataUpdate);
    details.stream().forEach((detail) -> {
      detail.setMetaDataUpdate(metaDataUpdate);
    });
  }

  public void Details_EmptyAllRows() {
    details.stream().forEach((detail) -> {
      detail.getDataSet().emptyAllRows();
    });
    aggregates.stream().forEach((aggregate) -> {
      aggregate.getDataSet().emptyAllRows();
    });
  }

  /**
   * Empties the master, the details and the aggregates, but not child documents.
   */
  public void emptyAllRows() {
    getDataSetMaster().emptyAllRows();
    Details_EmptyAllRows();
  }
  
  /**
   * Resets the state so that the next Save treats the document as new, with no old ID, procedures
   * not yet run and ID changes always cascaded.
   */
  public void New() {
    spTriggered = false;
    setIsNew(true);
    this.oldID = null;
    emptyAllRows();
    // While the master still reports rows, each pass tries the next of three ways to clear it:
    // emptyAllRows, then deleteAllRows, then cancel followed by emptyAllRows, cycling. The loop
    // ends only when getRowCount reaches zero, and then one fresh master row is added.
    int countmode = 0;
    while (master.getDataSet().getRowCount() > 0) {
      switch (countmode) {
        case 0:
          countmode++;
          master.getDataSet().emptyAllRows();
          break;
        case 1:
          countmode++;
          master.getDataSet().deleteAllRows();
          break;
        case 2:
          countmode = 0; 
          master.getDataSet().cancel();
          master.getDataSet().emptyAllRows();
          break;
        default:
          break;
      }
    }
    master.New();
  }
  
  /**
   * The index must name an attached detail. With none attached, getDetail returns null.
   */
  public void addDetailRow(int i) {
    getDetail(i).New();
  }
  
  public void addDetailRow() {
    addDetailRow(0);
  }

  /**
   * melakukan load ke semua table
   *
   * @param filter
   * @throws java.lang.Exception
   */
  public void Load(String filter) throws Exception {
    // The same filter text is applied to the master, every detail and every aggregate, so each
    // table must have the column that the filter names.
    spTriggered = false;
    master.Load(filter);
    for (BTable detail : details) {
      detail.Load(filter);
    }
    for (BTable aggregate : aggregates) {
      aggregate.Load(filter);
    }
  }
  
  /**
   * Records the ID as oldID so that a later Save can tell whether the ID changed and Void can
   * reverse the stored version. The filter is idName=<id quoted by BHelp.QuoteSingle>.
   */
  public void LoadID(String id) throws Exception {
    spTriggered = false;
    setIsNew(false);
    oldID = id;
    String filterid = idName + "=" + BHelp.QuoteSingle(id);
    Load(filterid);
  }

  /**
   * mengembalikan field ID dari table master
   *
   * @return
   */
  public String getID() {
    // Reads the master's current row. It gives null when the master is empty, and Save rejects
    // that.
    if (master.getDataSet().getRowCount() > 0) {
      return master.getDataSet().getString(idName);
    } else {
      return null;
    }
  }

  /**
   * disable atau enable semua event pada dataset
   *
   * @param b
   */
  public void enableDataSetEvents(boolean b) {
    // Switches the master and every detail, not the aggregates.
    getDataSetMaster().enableDataSetEvents(b);
    for (int i = 0; i < details.size(); i++) {
      getDataSetDetail(i).enableDataSetEvents(b);
    }
  }
  
  /**
   * Remembers the previous flag. The calc methods keep the flag they found and restore it when
   * they finish. Aggregates are not switched.
   */
  public void setBypass(boolean b) {
    isBypass_old = isBypass();
    isBypass = b;
    master.setBypass(b);
    details.stream().forEach((detail) -> {
      detail.setBypass(b);
    });
  }

  /**
   * trim string value di detail
   *
   * @param columnname
   */
  public void trimColumnValue(String columnname) {
    // Any error, such as a missing column or a null value, is swallowed and stops the remaining
    // details from being trimmed.
    try {
      int counter = DetailCount();
      for (int i = 0; i < counter; i++) {
        BTable table = details.get(i);
        if (table.getRowCount() > 0) {
          table.setString(columnname, table.getString(columnname).trim());
        }
      }
    } catch (Exception e) {
    }
  }

  /**
   * mengubah column string di master dan detail
   *
   * @param columnname
   * @param newvalue
   */
  public void setStringCascade(String columnname, String newvalue) {
    // The master is posted, then every detail row is set. Any error stops the cascade and is
    // thrown on, so a Save does not go on with rows that lack the new value.
    DataSet dsMaster = getDataSetMaster();
    try {
      dsMaster.setString(columnname, newvalue);
      dsMaster.post();
      for (int i = 0; i < DetailCount(); i++) {
        details.get(i).setStringAllRows(columnname, newvalue);
      }
    } catch (Exception e) {
      throw new DataSetException(BHelp.getExceptionDetail(e));
    }
  }

  /**
   * Writes the new ID into the master, posts it, then sets it on all rows of every detail.
   */
  private void setIDCascade(String newid) {
    setStringCascade(this.idName, newid);
  }

  /**
   * Picks the FTransNoGet overload by which of the date and branch column names were configured.
   * With only a branch column, a null date is passed.
   */
  public String getNewNo() throws Exception {
    DataSet dsMaster = getDataSetMaster();
    if (transdatecolumnname != null && branchIdColumnName != null) {
      return fTransNoGet.getNewNo(dsMaster.getDate(transdatecolumnname), dsMaster.getString(branchIdColumnName));
    } else if(transdatecolumnname != null && branchIdColumnName == null){
      return fTransNoGet.getNewNo(dsMaster.getDate(transdatecolumnname));
    } else if(transdatecolumnname == null && branchIdColumnName != null){
      return fTransNoGet.getNewNo(null, dsMaster.getString(branchIdColumnName));
    } else {
      return fTransNoGet.getNewNo();
    }
  }

  /**
   * Melakukan save semua dataset
   *
   * @throws java.lang.Exception
   */
  public void Save() throws Exception {
    // After spNew has run, a repeated Save does nothing until New, Load, LoadID, Void or a failed
    // Save clears the flag.
    if (spTriggered) {
      return;
    }
    // One slot per detail plus one for the master. When idColumn is set, the master is saved
    // through datasetMaster instead, and has no slot here.
    DataSet[] datasets = new DataSet[(idColumn != null ? 0 : 1) + details.size()];
    // Used only when idColumn is set.
    DataSet[] datasetMaster = new DataSet[]{master.getDataSet()};
    int dsno = 0;
    boolean isAutoNo = false;
    boolean isTransOwner = false;
    if (idColumn != null) {
      for (BTable detail : details) {
        datasets[dsno++] = detail.getDataSet();
      }
    } else {
      datasets[dsno++] = master.getDataSet();
      for (BTable detail : details) {
        datasets[dsno++] = detail.getDataSet();
      }
    }
    // A nested Save, for example a child inside its parent, finds the transaction open and joins
    // it without owning it.
    if (!bdm.isTransactionStarted()) {
      bdm.begin();
      isTransOwner = true;
    }
    // Events stay off through the ID cascade, hooks, writes and procedures. The finally block
    // switches them back on.
    enableDataSetEvents(false);
    try {
      // Rejects a document with no master row or an empty ID before anything is written.
      if (getID() == null || getID().length() < 1) {
        throw new Exception(getResourcesLib("ex.IDNull"));
      }
      // Trims column pid in the details. Errors there are ignored.
      trimColumnValue("pid");
      // Cek NewNo
      if (getID() != null && getID().equalsIgnoreCase("AUTO")) {
        // An AUTO ID, in any letter case, asks for a new number. The number is written to the
        // master and all detail rows under bypass. If getNewNo returns null, the ID stays AUTO.
        isAutoNo = true;
        newTransNo = getNewNo();
        if (newTransNo != null) {
          this.setBypass(true);
          this.setIDCascade(this.newTransNo);
          this.setBypass(false);
        }
      } else if (oldID == null || !oldID.equals(getID())) {
        try {
          setBypass(true);
          setIDCascade(getID());
        } finally {
          setBypass(false);
        }
      }
      // Pengecekan untuk void
      if (!isNew && isExecSP && isVoidOnEdit && (spVoid!= null)) {
        Void(true);
        bdm.saveTransaction();
      }
      invokePreSave();
      // Simpan ke database
      if (idColumn != null) {
        bdm.saveChanges(datasetMaster);
      }
      // Kept for commitDatasets in case this document is a child.
      data = datasets;
      bdm.saveChanges(datasets);
      // Post ke stored procedure
      if (isExecSP && spNew!= null) {
        spNew.setID(this.getID());
        spNew.execute();
        if (spNew.getErrNo() != 0) {
          throw new Exception(spNew.getErrMsg());
        }
        spTriggered = true;
        if (spLog != null) {
          spLog.paramSetString("reftype", getRefType());
          spLog.paramSetString("refno", this.getID());
          spLog.paramSetString("crtby", getCrtBy());
          if (isNew) {
            spLog.paramSetString("status", "NEW");
          } else {
            spLog.paramSetString("status", "EDIT");
          }
          spLog.paramSetTimestamp("crtdate", BHelp.getCurrentDateTime());
          spLog.execute();
          if (spLog.getErrNo() != 0) {
            throw new Exception(spLog.getErrMsg());
          }
        }
      }
      // Runs after spNew and spLog, and the same isExecSP switch controls it.
      if (isExecSP && spHelp != null) {
        spHelp.execute();
        if (spHelp.getErrNo() != 0) {
          throw new Exception(spHelp.getErrMsg());
        }
      }
      invokePostSave();
      
      // Each child first runs processAfterParent and then saves in the same transaction. A child's
      // exception rolls back both the child's datasets and this document's datasets.
      for (BTransCode child : listOfChild) {
        child.processAfterParent();
        child.Save();
      }
      
      // Commit transaction jika tidak ada parent
      if (null == transParent || isTransOwner) {
        bdm.saveTransaction();
        if (idColumn != null) {
          bdm.commit(datasetMaster);
        }
        bdm.commit(datasets);
        listOfChild.stream().forEach((child) -> child.commitDatasets());
        
        // Reading paidamt back is on unless the property holds something other than true.
        // Boolean.valueOf ignores letter case.
        String property = System.getProperty("loadpaid.aftersave");
        if (null == property || Boolean.valueOf(property)) {
          // load pay amount
          try {
            // paidamt is read back only if the master has that column. The query uses the first ID
            // column and the document's own BDM database. Errors are ignored because the data is
            // already committed at this point.
            boolean doLoad = false;
            Column[] columns = master.getDataSet().getColumns();
            if (null != columns) {
              for (Column column : columns) {
                if ("paidamt".equalsIgnoreCase(column.getColumnName())) {
                  doLoad = true;
                  break;
                }
              }
            }
            
            if (doLoad) {
              QueryDataSet qds = new QueryDataSet();
              String sql = String.format("SELECT paidamt FROM %s WHERE %s=%s", master.tableName,
                      master.idNames[0], BHelp.QuoteSingle(master.getDataSet().getString(master.idNames[0])));
              qds.setQuery(new QueryDescriptor(bdm.getDatabase(), sql));
              qds.open();
              master.getDataSet().setBigDecimal("paidamt", qds.getBigDecimal("paidamt"));
              qds.close();
            }
          } catch (Exception ex) {
            // do nothing
          }
        }
      } 
      // Runs for every successful Save, whether top-level or child.
      if (logSimple != null) {
        logSimple.executeSave(isNew, getTransCode(), getID());
      }
    } catch (Exception e) {
      // Rollback transaction jika gagal disimpan: a child's, and a top-level one's, which commits
      // and ends the transaction even when its caller began it
      if (idColumn != null) {
        bdm.rollback(datasetMaster);
      }
      bdm.rollback(datasets);
      // Puts AUTO back into the master and the details so that a retry asks for a number again.
      if (isAutoNo) {
        this.setIDCascade("AUTO");
      }
      spTriggered = false;
      throw e;
    } finally {
      // end jika tidak ada parent
      if (null == transParent || isTransOwner) {
        bdm.end();
      }
      enableDataSetEvents(true);
    }
  }
  
  /**
   * Saves only when the master's isdraft column reads true. A read error throws
   * IllegalArgumentException with one message, and a false value throws it with another.
   */
  public void SaveDraft() throws Exception {
    boolean isDraft = false;
    try {
      isDraft = getDataSetMaster().getBoolean("isdraft");
    } catch (Exception ex) {
      throw new IllegalArgumentException(getResourcesLib("ex.notdraftmode"));
    }
    if (isDraft) {
      this.Save();
    } else {
      throw new IllegalArgumentException(getResourcesLib("ex.draftmode"));
    }

  }

  /**
   * Melakukan save semua dataset
   *
   * @throws java.lang.Exception
   */
  public void saveDataSets(DataSet[] datasets) throws
          Exception {
    // Tries at most twice, calling reconnect between attempts, and stops early if reconnect fails.
    // When no attempt succeeded, the last attempt's error is thrown.
    int pass = 0;
    int MAX_PASS = 2;
    boolean saved = false, giveup = false;
    Exception failure = null;
    while (!saved && !giveup && pass < MAX_PASS) {
      try {
        bdm.saveChanges(datasets);
        // On a retry pass, spNew runs again after the whole saveChanges is repeated.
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
          giveup = true;
        }
      }
    }
    // failure is non-null here, because saved stays false only after an exception was caught.
    if (!saved) {
      throw failure;
    }
  }

  public void setVoidOnEdit(boolean b) {
    isVoidOnEdit = b;
  }

  public void setExecSP(boolean b) {
    isExecSP = b;
  }

  /**
   * melakukan cancel pada master dan detail
   */
  public void Cancel() {
    // With oldID cleared, the next Save treats the ID as changed and cascades it. Aggregates and
    // child documents are not cancelled.
    oldID = null;
    master.getDataSet().cancel();
    details.stream().forEach((detail) -> {
      detail.getDataSet().cancel();
    });
  }

  /**
   * Instruksi untuk void file, sebelumnya harus sudah load data ID tertentu
   *
   * @throws java.lang.Exception
   */
  public void Void(boolean isEdit) throws Exception {
    spTriggered = false;
    boolean isTransOwner = false;
    DataSet dsMaster = getDataSetMaster();
    // Does nothing, and throws nothing, unless a void procedure is set and a document was loaded
    // through LoadID.
    if (spVoid != null && oldID != null && oldID.length() > 0) {
      // start jika belum ada transaksi
      if (!bdm.isTransactionStarted()) {
        bdm.begin();
        isTransOwner = true;
      }
      try {
        // Pre-void hooks run only on Save's edit path. Post-void hooks run in both cases.
        if (isEdit) {
          invokePreVoid();
        }
        if ((null == spVoid) && !isSetLoadAsInserted) {
          dsMaster.deleteRow();
          int detailCount = details.size();
          DataSet[] localData = new DataSet[detailCount + 1];
          localData[0] = dsMaster;
          for (int i = 0; i < detailCount; i++) {
            DataSet ds = getDataSetDetail(i);
            ds.deleteAllRows();
            localData[i+1] = ds;
          }
          bdm.saveChanges(localData);
        } else {
          // call the stored procedure
          spVoid.setID(oldID);
          spVoid.execute();
        }
        
        invokePostVoid();
        // The VOID log entry is written only for a real void, not for the void that comes before
        // an edit save.
        if (spLog != null && !isEdit) {
          spLog.paramSetString("reftype", getRefType());
          spLog.paramSetString("refno", this.getID());
          spLog.paramSetString("crtby", getCrtBy());
          spLog.paramSetString("status", "VOID");
          spLog.paramSetTimestamp("crtdate", BHelp.getCurrentDateTime());
          spLog.execute();
          if (spLog.getErrNo() != 0) {
            throw new Exception(spLog.getErrMsg());
          }
        }
        // Only a transaction begun here is committed. Inside Save, the outer transaction commits
        // the void together with the new data.
        if (isTransOwner) {
          bdm.saveTransaction();
          bdm.commit();
        }
        if (logSimple != null) {
          logSimple.executeVoid(isEdit, getTransCode(), getID());
        }
      } catch (Exception e) {
        // rollback jika transaksi dimulai di sini
        if (isTransOwner) {
          bdm.rollback();
        }
        throw e;
      } finally {
        // end jika transaksi dimulai di sini
        if (isTransOwner) {
          bdm.end();
        }
      }
    }

  }

  public void Void() throws Exception {
    Void(false);
  }

  /**
   * The support object is created on the first listener. Null listeners are ignored.
   */
  public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
    if (listener == null) {
      return;
    }
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(propertyName, listener);
  }

  /**
   * Does not fire when no listener was added or when both values are non-null and equal.
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    PropertyChangeSupport propertyChangeSupport = changeSupport;
    if ((propertyChangeSupport != null) && (oldValue == null || newValue == null || !oldValue.equals(newValue))) {
      propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }
  }

  /**
   * sebaiknya dipanggil pada kosntruktor
   *
   * @param transCode
   */
  private void setTransCode(String transCode, String tDateColumnName, String BranchIdColumnName) {
    // The two booleans tell FTransNoGet whether date and branch take part in numbering, matching
    // the overload that getNewNo later picks.
    this.transCode = transCode;
    fTransNoGet = new FTransNoGet(bdm, transCode, tDateColumnName != null, BranchIdColumnName != null);
  }

  private void setTransCode(String transCode) {
    setTransCode(transCode, null, null);
  }

  /**
   * Sums the first detail's subtotal and tax columns into the master, then derives total as
   * subtotal minus discamt plus taxamt plus freight.
   */
  public void recalcMasterData() {
    DataSet dsMaster = getDataSetMaster();
    sumMasterSubtotal();
    // update master tax amt
    sumMasterTaxamt();
  
    dsMaster.setBigDecimal("total", dsMaster.getBigDecimal("subtotal")
            .subtract(dsMaster.getBigDecimal("discamt"))
            .add(dsMaster.getBigDecimal("taxamt"))
            .add(dsMaster.getBigDecimal("freight")));
  
    // Freight is converted with excrate. For example, basesubtotal 200, basediscamt 20, basetaxamt
    // 18, freight 5 and excrate 2 give basetotal 200 - 20 + 18 + 10 = 208.
    dsMaster.setBigDecimal("basetotal", dsMaster.getBigDecimal("basesubtotal")
            .subtract(dsMaster.getBigDecimal("basediscamt"))
            .add(dsMaster.getBigDecimal("basetaxamt"))
            .add(dsMaster.getBigDecimal("freight")
            .multiply(dsMaster.getBigDecimal("excrate"), MC_FOUR)));
  }
  
  /**
   * Works like recalcMasterData but keeps the master subtotal as it is and leaves freight out of
   * both totals.
   */
  public void recalcMasterTaxTotal() {
    DataSet dsMaster = getDataSetMaster();
    // update master tax amt
    sumMasterTaxamt();
  
    dsMaster.setBigDecimal("total", dsMaster.getBigDecimal("subtotal")
            .subtract(dsMaster.getBigDecimal("discamt"))
            .add(dsMaster.getBigDecimal("taxamt")));
  
    dsMaster.setBigDecimal("basetotal", dsMaster.getBigDecimal("basesubtotal")
            .subtract(dsMaster.getBigDecimal("basediscamt"))
            .add(dsMaster.getBigDecimal("basetaxamt")));
  }
  
  /**
   * Walks every row of the first detail. It restores the row position and the bypass flag found on
   * entry even on error. Events are switched off on that detail dataset only.
   */
  public void sumMasterSubtotal() {
    DataSet dsDetail = this.getDataSetDetail();
    int bookmark = dsDetail.getRow();
    int rowCount = dsDetail.getRowCount();
    BigDecimal subTotal = BigDecimal.ZERO;
    BigDecimal baseSubtotal = BigDecimal.ZERO;
    try {
      this.setBypass(true);
      dsDetail.enableDataSetEvents(false);
      for (int i = 0; i < rowCount; i++) {
        dsDetail.goToRow(i);
        subTotal = subTotal.add(dsDetail.getBigDecimal("subtotal"));
        baseSubtotal = baseSubtotal.add(dsDetail.getBigDecimal("basesubtotal"));
      }
      DataSet dsMaster = getDataSetMaster();
      dsMaster.setBigDecimal("subtotal", subTotal);
      dsMaster.setBigDecimal("basesubtotal", baseSubtotal);
    } finally {
      dsDetail.enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(isBypass_old);
    }
  }
  
  /**
   * Walks the detail in the same way as sumMasterSubtotal, summing three tax columns into their
   * master counterparts.
   */
  public void sumMasterTaxamt() {
    DataSet dsDetail = this.getDataSetDetail();
    int bookmark = dsDetail.getRow();
    int rowCount = dsDetail.getRowCount();
    BigDecimal totalTax = BigDecimal.ZERO;
    BigDecimal baseFTotalTax = BigDecimal.ZERO;
    BigDecimal baseTotalTax = BigDecimal.ZERO;
    try {
      this.setBypass(true);
      dsDetail.enableDataSetEvents(false);
      for (int i = 0; i < rowCount; i++) {
        dsDetail.goToRow(i);
        totalTax = totalTax.add(dsDetail.getBigDecimal("totaltaxamt"));
        baseFTotalTax = baseFTotalTax.add(dsDetail.getBigDecimal("basftotaltaxamt"));
        baseTotalTax = baseTotalTax.add(dsDetail.getBigDecimal("basetotaltaxamt"));
      }
      DataSet dsMaster = getDataSetMaster();
      dsMaster.setBigDecimal("taxamt", totalTax);
      dsMaster.setBigDecimal("basftaxamt", baseFTotalTax);
      dsMaster.setBigDecimal("basetaxamt", baseTotalTax);
    } finally {
      dsDetail.enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(isBypass_old);
    }
  }
      
  /**
   * Incremental update for one changed row: subtract the old value and add the new one, with null
   * read as zero. For example, subtotal 500, minus 120 and plus 150 give 530.
   */
  public void calcMasterSubtotal(BigDecimal minus, BigDecimal plus) {
    if (minus == null) {
      minus = BigDecimal.ZERO;
    }
    if (plus == null) {
      plus = BigDecimal.ZERO;
    }
    getDataSetMaster().setBigDecimal("subtotal", getDataSetMaster().getBigDecimal("subtotal").subtract(minus).add(plus));
  }
  
  /**
   * Same incremental rule as calcMasterSubtotal, applied to basesubtotal.
   */
  public void calcMasterBaseSubtotal(BigDecimal minus, BigDecimal plus) {
    if (minus == null) {
      minus = BigDecimal.ZERO;
    }
    if (plus == null) {
      plus = BigDecimal.ZERO;
    }
    getDataSetMaster().setBigDecimal("basesubtotal", getDataSetMaster().getBigDecimal("basesubtotal").subtract(minus).add(plus));
  }
  
  /**
   * Same incremental rule, applied to taxamt.
   */
  public void calcMasterTaxamt(BigDecimal minus, BigDecimal plus) {
    if (minus == null) {
      minus = BigDecimal.ZERO;
    }
    if (plus == null) {
      plus = BigDecimal.ZERO;
    }
    getDataSetMaster().setBigDecimal("taxamt", getDataSetMaster().getBigDecimal("taxamt").subtract(minus).add(plus));
  }
  
  /**
   * Same incremental rule, applied to basftaxamt.
   */
  public void calcMasterBaseFTaxamt(BigDecimal minus, BigDecimal plus) {
    if (minus == null) {
      minus = BigDecimal.ZERO;
    }
    if (plus == null) {
      plus = BigDecimal.ZERO;
    }
    getDataSetMaster().setBigDecimal("basftaxamt", getDataSetMaster().getBigDecimal("basftaxamt").subtract(minus).add(plus));
  }
  
  /**
   * Same incremental rule, applied to basetaxamt.
   */
  public void calcMasterBaseTaxamt(BigDecimal minus, BigDecimal plus) {
    if (minus == null) {
      minus = BigDecimal.ZERO;
    }
    if (plus == null) {
      plus = BigDecimal.ZERO;
    }
    getDataSetMaster().setBigDecimal("basetaxamt", getDataSetMaster().getBigDecimal("basetaxamt").subtract(minus).add(plus));
  }
  
  public void totalCalc(int FOUR_SCALE, MathContext MC_FOUR, int ROUND, int ROUND_TAX) {
    BigDecimal  totaltax = BigDecimal.ZERO, 
                totaltaxothers = BigDecimal.ZERO, 
                baseSubtotal = BigDecimal.ZERO, 
                baseTotal = BigDecimal.ZERO,
                tax = BigDecimal.ZERO, 
                baseTax = BigDecimal.ZERO,
                totaltemp = BigDecimal.ZERO, 
                others = BigDecimal.ZERO;
    // Saves the flag locally rather than relying on isBypass_old, and only switches bypass on when
    // it was off.
    boolean wasBypass = isBypass();
    if (!isBypass()) {
      this.setBypass(true);
    }
    DataSet  dsMaster = getDataSetMaster(),
            dsDetail = getDataSetDetail();
    // Switches off events on the master and on every detail, not only on the detail being walked.
    enableDataSetEvents(false);
    int bookmark = dsDetail.getRow();
    try {
      int size = dsDetail.getRowCount();
  
      for (int i = 0; i < size; i++) {
        dsDetail.goToRow(i);
        // total is built from the summed subtotaltax column, minus master discamt plus freight.
        // basetotal is built from summed basesubtotal, minus basediscamt plus summed
        // basetotaltaxamt.
        totaltax = totaltax.add(dsDetail.getBigDecimal("subtotaltax"), MC_FOUR);
        tax = tax.add(dsDetail.getBigDecimal("totaltaxamt"), MC_FOUR);
        baseTax = baseTax.add(dsDetail.getBigDecimal("basetotaltaxamt"), MC_FOUR);
        baseSubtotal = baseSubtotal.add(dsDetail.getBigDecimal("basesubtotal"), MC_FOUR);
      }
      BigDecimal  discamt = getMaster().getBigDecimal("discamt"),
                  baseDiscAmt = dsMaster.getBigDecimal("basediscamt");
      baseTotal = baseSubtotal.subtract(baseDiscAmt, MC_FOUR).add(baseTax, MC_FOUR);
      totaltaxothers = totaltax.subtract(discamt, MC_FOUR).add(dsMaster.getBigDecimal("freight"), MC_FOUR);
      others = setScaling(totaltaxothers, ROUND, 4).subtract(totaltaxothers, MC_FOUR);
    } finally {
      // Runs in finally, so if the loop fails the master still gets totals from whatever had been
      // summed. ROUND is the scale here, with half-up rounding, so 99.6 at ROUND 0 becomes 100.
      dsMaster.setBigDecimal("total",
              setScaling(totaltaxothers, ROUND, 4));
      dsMaster.setBigDecimal("basetotal",
              setScaling(baseTotal, ROUND, 4));
      
      // If total needed no rounding, taxamt is the summed tax at ROUND_TAX places. Otherwise
      // taxamt absorbs the difference. For example, subtotal 100, discamt 10, freight 0 and
      // subtotaltax 109.6 give total 100 and taxamt 100 - 100 - 0 + 10 = 10.
      if (totaltaxothers.compareTo(setScaling(totaltaxothers, ROUND, 4))==0) {
        dsMaster.setBigDecimal("taxamt",
              setScaling(tax, ROUND_TAX, 4));
      } else {
        BigDecimal tampung = setScaling(dsMaster.getBigDecimal("total").
                subtract(dsMaster.getBigDecimal("subtotal"), MC_FOUR).
                subtract(dsMaster.getBigDecimal("freight"), MC_FOUR).
                add(dsMaster.getBigDecimal("discamt"), MC_FOUR), ROUND, 4);
        dsMaster.setBigDecimal("taxamt",
                tampung);
      }
      // basetaxamt is written unrounded.
      dsMaster.setBigDecimal("basetaxamt",
          baseTax);
      
      enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(wasBypass);
    }
  }
  
  /**
   * scale is the number of decimal places, and roundMode is a legacy BigDecimal int constant,
   * where 4 is ROUND_HALF_UP. For example, 12.345 at scale 2 with mode 4 gives 12.35.
   */
  private static BigDecimal setScaling(BigDecimal bigDec, int scale, int roundMode) {
    return bigDec.setScale(scale, roundMode);
  }
  
  /**
   * Sums the first detail's taxableamt into the master at four decimals, half-up. The value is
   * written in finally.
   */
  public void summarizedDPP() {
    BigDecimal DPP = BigDecimal.ZERO;
    boolean wasBypass = isBypass();
    if (!this.isBypass()) {
      this.setBypass(true);
    }
    enableDataSetEvents(false);
    DataSet dsDetail = getDataSetDetail();
    int bookmark = dsDetail.getRow();
    try {
      int size = dsDetail.getRowCount();
      for (int i = 0; i < size; i++) {
        dsDetail.goToRow(i);
        DPP = DPP.add(dsDetail.getBigDecimal("taxableamt"));
      }
    } finally {
      getDataSetMaster().setBigDecimal("taxableamt", setScaling(DPP, 4, 4));
      enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(wasBypass);
    }
  }

  /**
   * Writes the summed subtotal and basesubtotal with ROUND as the scale, half-up, in finally.
   */
  public void subTotalCalc(int FOUR_SCALE, MathContext MC_FOUR, int ROUND) {
    BigDecimal total = BigDecimal.ZERO,
               baseTotal = BigDecimal.ZERO;
    boolean wasBypass = isBypass();
    if (!this.isBypass()) {
      this.setBypass(true);
    }
    enableDataSetEvents(false);
    DataSet dsDetail = getDataSetDetail();
    int bookmark = dsDetail.getRow();
    try {
      int size = dsDetail.getRowCount();
      for (int i = 0; i < size; i++) {
        dsDetail.goToRow(i);
        total = total.add(dsDetail.getBigDecimal("subtotal"));
        baseTotal = baseTotal.add(dsDetail.getBigDecimal("basesubtotal"));
      }
    } finally {
      DataSet dsMaster = getDataSetMaster();
      dsMaster.setBigDecimal("subtotal",
              setScaling(total, ROUND, 4));
      dsMaster.setBigDecimal("basesubtotal",
              setScaling(baseTotal, ROUND, 4));
      enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(wasBypass);
    }
    
  }
    
  /**
   * Does nothing while bypass is on. With detail rows and a non-empty discexp, BHelp.EvalDiscExp
   * turns the expression and the master subtotal into an amount rounded to ROUND places half-up,
   * and the base amount is that amount times excrate. Otherwise both are zero. Errors are logged,
   * and the values reached so far are still written.
   */
  public void calcMasterDisc(int FOUR_SCALE, MathContext MC_FOUR, int ROUND) {
    BigDecimal discamt = BigDecimal.ZERO,
            baseDiscAmt = BigDecimal.ZERO;
    DataSet dsMaster = getDataSetMaster();
    DataSet dsDetail = getDataSetDetail();
    if (!isBypass()) {
      try {
        if (dsDetail.rowCount() > 0) {
          //cek diskon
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
        logger.error("", ex);
      } finally {
          //update master column disc
          dsMaster.setBigDecimal("discamt", discamt);
          dsMaster.setBigDecimal("basediscamt", baseDiscAmt);
      }
    }
  }

  /**
   * calc dengan presisi 4 rupiah, tapi hasilnya dibulatkan
   *
   * @param FOUR_SCALE
   * @param MC_FOUR
   * @param ROUND
   */
  public void calcDetailDisc2(int FOUR_SCALE, MathContext MC_FOUR, int ROUND) {
    BigDecimal totalDisc = BigDecimal.ZERO,
            disc2amt = BigDecimal.ZERO,
            disctemp;
    
    // Index of the last row that received a share. If no row qualified, it stays 0.
    int currentPos = 0;
    boolean wasBypass = isBypass();
    if (!isBypass()) {
      setBypass(true);
    }
    DataSet dsMaster = getDataSetMaster();
    DataSet dsDetail = getDataSetDetail();
    enableDataSetEvents(false);
    int bookmark = dsDetail.getRow();
    try {
      //cek discount
      if (dsMaster.getBigDecimal("discamt").compareTo(BigDecimal.ZERO) != 0) {
        int size = dsDetail.getRowCount();
        for (int i = 0; i < size; i++) {
          dsDetail.goToRow(i);
          //cek subtotal
          if (dsDetail.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0
                  && dsMaster.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0) {
            //nilai dicount didapat dengan cara :
            //disctemp = (subtotal per item/subtotal semua item) x total disc
            currentPos = i;
            // For example, discamt 100 and master subtotal 300 with three rows of 100 give shares
            // of 33.33… each. Here ROUND is passed as the rounding mode with scale 0, so half-up
            // gives 33 each. totalDisc is 99, and the remainder 1 is later added to the last row,
            // which ends at 34.
            disctemp = dsMaster.getBigDecimal("discamt").
                    multiply(dsDetail.getBigDecimal("subtotal").
                    divide(dsMaster.getBigDecimal("subtotal"), MC_FOUR));
            disctemp = setScaling(disctemp, 0, ROUND);
            totalDisc = totalDisc.add(disctemp);
            //disc2amt di dapat dari total disc dibagi qty
            disc2amt = disctemp.divide(dsDetail.getBigDecimal("qty"), MC_FOUR);
            disc2amt = setScaling(disc2amt, FOUR_SCALE, ROUND);
            //set column disc2amt
            dsDetail.setBigDecimal("disc2amt", disc2amt);
            //set column total totaldisc2amt
            dsDetail.setBigDecimal("totaldisc2amt", disctemp);
          } else {
            dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
            dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
          }
        }
        //sisa diskon (discamt - total disc) ditambahkan ke baris terakhir yang dihitung
        BigDecimal remainDisc = dsMaster.getBigDecimal("discamt").subtract(totalDisc);
        if (remainDisc.compareTo(BigDecimal.ZERO) != 0) {
          dsDetail.goToRow(currentPos);
          // Only totaldisc2amt takes the remainder. That row's disc2amt is not recomputed.
          dsDetail.setBigDecimal("totaldisc2amt", dsDetail.getBigDecimal("totaldisc2amt").add(remainDisc));
        }
      } else {
        int size = dsDetail.getRowCount();
        for (int i = 0; i < size; i++) {
          dsDetail.goToRow(i);
          dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
          dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
        }
      }
    } finally {
      enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(wasBypass);
    }
  }
  
  /**
   * calc dengan presisi 4 rupiah, tapi hasilnya dibulatkan
   *
   * @param FOUR_SCALE
   * @param MC_FOUR
   * @param ROUND
   */
  public void calcDetailDisc2Cons(int FOUR_SCALE, MathContext MC_FOUR, int ROUND) {
    // Same allocation as calcDetailDisc2, except that each row's share is divided by qtysellin
    // instead of qty.
    BigDecimal totalDisc = BigDecimal.ZERO,
            disc2amt = BigDecimal.ZERO,
            disctemp;
    
    int currentPos = 0;
    boolean wasBypass = isBypass();
    if (!isBypass()) {
      setBypass(true);
    }
    DataSet dsMaster = getDataSetMaster();
    DataSet dsDetail = getDataSetDetail();
    enableDataSetEvents(false);
    int bookmark = dsDetail.getRow();
    try {
      //cek discount
      if (dsMaster.getBigDecimal("discamt").compareTo(BigDecimal.ZERO) != 0) {
        int size = dsDetail.getRowCount();
        for (int i = 0; i < size; i++) {
          dsDetail.goToRow(i);
          //cek subtotal
          if (dsDetail.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0
                  && dsMaster.getBigDecimal("subtotal").compareTo(BigDecimal.ZERO) != 0) {
            //nilai dicount didapat dengan cara :
            //disctemp = (subtotal per item/subtotal semua item) x total disc
            currentPos = i;
            disctemp = dsMaster.getBigDecimal("discamt").
                    multiply(dsDetail.getBigDecimal("subtotal").
                    divide(dsMaster.getBigDecimal("subtotal"), MC_FOUR));
            disctemp = setScaling(disctemp, 0, ROUND);
            totalDisc = totalDisc.add(disctemp);
            //disc2amt di dapat dari total disc dibagi qty konsinyasi
            disc2amt = disctemp.divide(dsDetail.getBigDecimal("qtysellin"), MC_FOUR);
            disc2amt = setScaling(disc2amt, FOUR_SCALE, ROUND);
            //set column disc2amt
            dsDetail.setBigDecimal("disc2amt", disc2amt);
            //set column total totaldisc2amt
            dsDetail.setBigDecimal("totaldisc2amt", disctemp);
          } else {
            dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
            dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
          }
        }
        //sisa diskon (discamt - total disc) ditambahkan ke baris terakhir yang dihitung
        BigDecimal remainDisc = dsMaster.getBigDecimal("discamt").subtract(totalDisc);
        if (remainDisc.compareTo(BigDecimal.ZERO) != 0) {
          dsDetail.goToRow(currentPos);
          dsDetail.setBigDecimal("totaldisc2amt", dsDetail.getBigDecimal("totaldisc2amt").add(remainDisc));
        }
      } else {
        int size = dsDetail.getRowCount();
        for (int i = 0; i < size; i++) {
          dsDetail.goToRow(i);
          dsDetail.setBigDecimal("disc2amt", BigDecimal.ZERO);
          dsDetail.setBigDecimal("totaldisc2amt", BigDecimal.ZERO);
        }
      }
    } finally {
      enableDataSetEvents(true);
      dsDetail.goToRow(bookmark);
      this.setBypass(wasBypass);
    }
  }
  
  public boolean isBypass() {
    return isBypass;
  }
  
  public String getQty() {
    return qty;
  }

  public void setQty(String qty) {
    this.qty = qty;
  }
  
  public String getRefType() {
    return refType;
  }

  public void setRefType(String refType) {
    this.refType = refType;
  }

  public String getCrtBy() {
    return crtBy;
  }

  public void setCrtBy(String crtBy) {
    this.crtBy = crtBy;
  }

  /**
   * The runtime class, whose public methods are scanned for the event annotations. It is
   * protected, so a subclass can override it.
   */
  protected Class getSubclass() {
    return getClass();
  }

  /**
   * invoke pre save method reflectively
   * @throws Exception 
   */
  private void invokePreSave() throws Exception {
    // Annotated methods are invoked with no arguments, in the unspecified order of getMethods,
    // which includes inherited public methods. A hook's exception arrives wrapped in
    // InvocationTargetException and aborts the save.
    if (null == preSaveEventList) {
      preSaveEventList = new ArrayList<>();
      for (Method method : getSubclass().getMethods()) {
        if (method.isAnnotationPresent(PreSaveEvent.class)) {
          preSaveEventList.add(method);
        }
      }
    }
    for (Method method : preSaveEventList) {
      method.invoke(this);
    }
  }
  
  /**
   * invoke post save method reflectively
   * @throws Exception 
   */
  private void invokePostSave() throws Exception {
    // Scanned like the pre-save list. These hooks run after the procedures and before the children
    // are saved.
    if (null == postSaveEventList) {
      postSaveEventList = new ArrayList<>();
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
   * invoke pre void method reflectively
   * @throws Exception 
   */
  private void invokePreVoid() throws Exception {
    // Scanned like the pre-save list. Void calls these hooks only on the edit path.
    if (null == preVoidEventList) {
      preVoidEventList = new ArrayList<>();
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
   * invoke post void method reflectively
   * @throws Exception 
   */
  private void invokePostVoid() throws Exception {
    // Scanned like the pre-save list. These hooks run after the void procedure and before the VOID
    // log entry.
    if (null == postVoidEventList) {
      postVoidEventList = new ArrayList<>();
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
        // Messages are looked up with BTransCode as the key class, not the subclass.
        return localeInstance.getMessageUI(BTransCode.class, key);
    }

    @Override
    public String getResourcesBL(String key) {
        return localeInstance.getMessageBL(BTransCode.class, key);
    }
    
    @Override
    public String getResourcesLib(String key) {
        // Supplies the exception messages used by Save and SaveDraft.
        return localeInstance.getMessageLib(BTransCode.class, key);
    }
    
    public void setIsNew(boolean isNew) {
      this.isNew = isNew;
    }
    
    /**
     * Called by the parent after its own commit. data is null if this child's Save never reached
     * saveChanges.
     */
    protected void commitDatasets() {
      bdm.commit(data);
    }
    
    /**
     * Hook run on a child right before the parent's Save saves it. It is empty here.
     */
    public void processAfterParent() throws Exception {
      // do nothing 
    }
}
