/*
 * Holds the database connection used by the data layer and runs transactions over it. getDefault
 * resolves an implementation from the default Lookup and falls back to a DummyDM; subclasses open
 * the connection in Database_Open and supply its settings. A transaction follows begin, then
 * addTransaction to register datasets, saveTransaction to write them, then commit or rollback, and
 * finally end to restore auto-commit. Every dataset registered in listTransaction has its pending
 * status reset on commit and rollback.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.data.dummy.DummyDM;
import com.galdenix.lib.event.DatabaseReconnectedEvent;
import com.galdenix.lib.event.UnexpectedConnectionClosed;
import com.galdenix.lib.notification.Notification;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bushe.swing.event.EventBus;
import org.openide.util.Lookup;

public abstract class BDM {
    private static BDM singleton;
    private static final DummyDM DUMMY_DM=new DummyDM();
    protected Database database = new Database();
    protected boolean _isTransactionStarted = false;
    public String ERR_MSG_CONN_FAIL = "Connection refused";
    private final QueryDataSet qds=new QueryDataSet();
    /**
     * Groups of datasets taking part in the current transaction; single datasets share group 0.
     */
    private final List<List<DataSet>> listTransaction = new ArrayList<>();

    /**
     * Caches only an implementation that was found; when the lookup returns none, the dummy is
     * returned and the lookup is tried again on the next call.
     */
    public static synchronized BDM getDefault() {
        if (null==singleton) {
            singleton = Lookup.getDefault().lookup(BDM.class);
        }
        return null!=singleton?singleton:DUMMY_DM;
    }
    
    /**
     * Does a fresh lookup each time and leaves the cached singleton untouched; it returns null
     * when nothing is registered.
     */
    public static BDM createInstance() {
        return Lookup.getDefault().lookup(BDM.class);
    }
    
    /**
     * Closes only the cached instance's connection; getDatabase opens it again the next time it
     * reports not open.
     */
    public static void resetConnection(){
        if (null!=singleton && null!=singleton.database) {
            singleton.database.closeConnection();
        }
    }
    
    protected abstract void Database_Open();
    public abstract String getHostname();
    public abstract String getUserName();
    public abstract String getPassword();
    public abstract String getUrl();
    public abstract String getDbName();

    public Database getDatabase() {
        return getDatabase(false);
    }
    
    /**
     * Opens the connection lazily, either when it is not open or when check is true and the SELECT
     * 1 probe fails. Example: getDatabase(true) after the link has dropped calls Database_Open
     * once before returning.
     */
    public Database getDatabase(boolean check) {
        if (null!=database) {
            if (!database.isOpen() || (check && !testConnection())) {
                Database_Open();
            }
        }
        return database;
    }
    
    /**
     * Switches the connection to manual commit and drops groups left from an earlier transaction,
     * so that addTransaction starts from an empty list.
     */
    public void begin(){
        getDatabase().setUseTransactions(true);
        getDatabase().setAutoCommit(false);
        this._isTransactionStarted = true;
        
        if(!listTransaction.isEmpty())
            listTransaction.clear();
    }
    
    /**
     * Commits, then resets the pending status with true for the given datasets and for every
     * dataset in each non-empty registered group. The groups stay registered until end or the next
     * begin clears them.
     */
    public void commit(DataSet[] datasets){
        getDatabase().commit();
        if(null!=datasets)
            getDatabase().resetPendingStatus(datasets, true);
        
        for(List<DataSet> list : listTransaction){
            if(!list.isEmpty()){
                DataSet[] arrayOfDs = new DataSet[list.size()];
                list.toArray(arrayOfDs);
                getDatabase().resetPendingStatus(arrayOfDs, true);
            }
        }
        
        _isTransactionStarted = false;
    }
    
    public void commit(){
        commit(null);
    }
    
    /**
     * Each registered dataset is cancelled and refreshed to drop its in-memory edits before its
     * pending status is reset with false.
     */
    public void rollback(DataSet[] datasets){
        getDatabase(false).rollback();
        if(null!=datasets)
            getDatabase(false).resetPendingStatus(datasets, false);

        for(List<DataSet> list : listTransaction){
            if(!list.isEmpty()){
                list.stream().forEach((e) -> {
                    e.cancel();
                    e.refresh();
                });
                
                DataSet[] arrayOfDs = new DataSet[list.size()];
                list.toArray(arrayOfDs);
                getDatabase(false).resetPendingStatus(arrayOfDs, false);
            }
        }
        _isTransactionStarted = false;
    }
    
    public void rollback(){
        rollback(null);
    }
    
    /**
     * Restores auto-commit on both the Database and its JDBC connection; an SQLException from the
     * JDBC call propagates.
     */
    public void end() throws SQLException{
        getDatabase().setAutoCommit(true);
        getDatabase().getJdbcConnection().setAutoCommit(true);
        _isTransactionStarted = false;
        
        if(!listTransaction.isEmpty())
            listTransaction.clear();
    }
    
    public boolean isTransactionStarted() {
        return _isTransactionStarted;
    }
    
    public void saveChanges(DataSet[] datasets){
        getDatabase().saveChanges(datasets, false, true, false);
    }
    
    /**
     * Writes each non-empty group with one saveChanges call; empty groups are skipped.
     */
    public void saveTransaction(){
        for(List<DataSet> list : listTransaction){
            if(!list.isEmpty()){
                DataSet[] arrayOfDs = new DataSet[list.size()];
                list.toArray(arrayOfDs);
                getDatabase().saveChanges(arrayOfDs, true);
            }
        }
    }
    
    /**
     * Creates group 0 on first use and adds the dataset only if that group does not already hold
     * it; if a list was registered first through the other overload, the dataset is appended to
     * that caller's list.
     */
    public void addTransaction(DataSet dataset){
        if(listTransaction.isEmpty())
            listTransaction.add(new ArrayList<>());
        
        if(!listTransaction.get(0).contains(dataset))
            listTransaction.get(0).add(dataset);
    }
    
    /**
     * Registers the caller's list itself, so later changes to it are seen at commit; because
     * contains uses List.equals, two lists holding equal elements count as one.
     */
    public void addTransaction(List<DataSet> list){
        if(!listTransaction.contains(list))
            listTransaction.add(list);
    }
    
    /**
     * Any failure is rethrown unchanged, and in that case neither event is published.
     */
    public void reconnect() throws Exception{
       try{
            database.closeConnection();
            Database_Open();
            EventBus.publish(new DatabaseReconnectedEvent(true));
            EventBus.publish(new Notification("<html>Reconnect Database Sukses !<br><br></html>", null));
        }
        catch(Exception ex){
            throw ex;
        } 
    }
    /**
     * Reuses one QueryDataSet for every probe, closing it first. It returns true without querying
     * when the database is null or closed; only an exception yields false, after publishing a
     * notice built with 5000 as its second argument.
     */
    protected boolean testConnection() {
        boolean retval;
        try {
            if (null!=database && database.isOpen()) {
                if (qds.isOpen()) {
                    qds.close();
                }
                qds.setQuery(new QueryDescriptor(database, "SELECT 1"));
                qds.open();
            }
            retval=true;
        } catch (Exception ex) {
            EventBus.publish(new UnexpectedConnectionClosed("<html>Koneksi Database Putus<br>Mode auto "
                    + "reconnect secara otomatis dijalankan !<br><br>Pesan ini akan tertutup secara otomatis dalam 5 detik</html>", 5000));
            retval=false;
        }
        return retval;
    }
}
