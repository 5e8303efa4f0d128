/*
 * Wraps a non-resolvable table dataset that is filled by building a SELECT over a fixed column
 * list, and offers column tweaks and single-row lookups on the loaded rows. The constructor splits
 * sidNames and sfieldNames with CSVString and binds the table name. Load assembles the SQL from
 * the table, filter, order and limit, then attaches a fresh QueryDescriptor on the BDM database.
 * The find and findLong overloads turn the search value into a Variant or key DataRow and return a
 * column of the first match, or null.
 */
package com.galdenix.lib.data;

import com.galdenix.lib.BHelp;
import com.galdenix.lib.CSVString;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.dx.sql.dataset.QueryDescriptor;
import com.borland.dx.sql.dataset.QueryProvider;

import java.util.List;

public abstract class BDataAbstract
{
    protected BDM bdm;
    protected TableDataSet dataset=new BTableDataSet();
    protected QueryProvider provider=new QueryProvider();
    protected String tableName;
    protected String[] idNames;
    protected String[] fieldNames;
    /**
     * Raw column list, placed verbatim after SELECT in Load.
     */
    protected String sfieldNames;
    /**
     * Default order used by the one-argument and no-argument Load, stored upper-cased.
     */
    protected String orderBy;
    /**
     * A value of zero or less adds no LIMIT clause, so the default -1 loads all rows.
     */
    protected int limitrow=-1;
    /**
     * Shared buffer that Load empties first, so each call starts from an empty string.
     */
    protected StringBuffer sql = new StringBuffer(255);
    /**
     * Passed as the last QueryDescriptor argument on every Load.
     */
    private int loadOption=0;

    public BDataAbstract(BDM bdm, String tableName, String sidNames, String sfieldNames)
    {
        this.bdm=bdm;
        this.tableName=tableName;
        this.idNames=new CSVString(sidNames).toStringArray();
        this.fieldNames=new CSVString(sfieldNames).toStringArray();
        this.sfieldNames=sfieldNames;
        dataset.setTableName(tableName);
        dataset.setResolvable(false);
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
        dataset.setTableName(tableName);
    }
    
    public void setLoadAsInserted(boolean b){
        provider.setLoadAsInserted(b);
    }

    public com.borland.dx.dataset.DataSet getDataSet()
    {
        return dataset;
    }
      
    /**
     * Upper-cases the whole expression; a null argument throws NullPointerException.
     */
    public void setOrderBy(String orderby){ 
        this.orderBy=orderby.toUpperCase();
    }
    
    public void setLimit(int limitrow){
        this.limitrow=limitrow;
    }
    
    /**
     * Example: with fields "ID,NAME", table T and limit 10, Load("ID=1","NAME") builds SELECT
     * ID,NAME FROM T WHERE ID=1 ORDER BY NAME LIMIT 10. A null or empty filter or order is left
     * out, and the filter is inserted verbatim.
     */
    public void Load(String filter,String orderby) throws Exception
    {    
        sql.delete(0, sql.length());
        sql.append("SELECT ").append(sfieldNames)
                .append(" FROM ").append(tableName);

        if (!(filter == null || filter.equalsIgnoreCase("")))
            sql.append(" WHERE ").append(filter);

        if (!(orderby == null || orderby.equalsIgnoreCase("")))
            sql.append(" ORDER BY ").append(orderby);

        if(limitrow > 0)
            sql.append(String.format(" LIMIT %d",limitrow));
        
        // Closes first so that a new provider and query can be attached to a dataset that is
        // already loaded.
        dataset.close();
        provider.setQuery(new QueryDescriptor(bdm.getDatabase(), sql.toString(), null,true,loadOption)); 
        dataset.setProvider(provider);
        try {
            dataset.open();
        }
        catch(Exception ex){
            throw ex;
        }
    }
    
    public void Load(String filter) throws Exception {
        Load(filter, orderBy);
    }
    
    public void Load() throws Exception {
        Load(null, orderBy);
    }
    
    public void ColumnHide(String columnName) {
        dataset.getColumn(columnName).setVisible(0);
    }
    
    public void ColumnSetCaption(String columnName,String caption){
        dataset.getColumn(columnName).setCaption(caption);
    }
    
    /**
     * Writes value into columnName on every row, then returns to the row that was current before.
     * atLast is checked before moving, so the last row is written too, and the finally block
     * restores the position even if a write fails.
     */
    public void UpdateColumn(String columnName,String value) {
        int bookmark=dataset.getRow();
        boolean eof = false;
        
        try {
            dataset.first();
            while (!eof) {
                dataset.setString(columnName,value);
                if (dataset.atLast())
                    eof = true;
                else
                    dataset.next();
            }
        }
        finally {
            dataset.goToRow(bookmark);
        }
    }
    
    /**
     * Builds a key row from parallel arrays, so values needs at least as many entries as
     * searchCols. It returns resultCol of the first matching row as a string, or null when no row
     * matches.
     */
    public String find(String[] searchCols, String[] values,String resultCol) {
        
        DataRow readRow=new DataRow(dataset,searchCols);
        DataRow dataRow=new DataRow(dataset);
        
        for(int i=0;i<searchCols.length;i++)
            readRow.setString(searchCols[i], values[i]);
        
        if(dataset.lookup(readRow,dataRow,LocateOptions.FIRST)){
            return dataRow.getString(resultCol);
        }
        return null;
    }
    
    public String find(String searchCol,String value,String resultCol){
        Variant var=new Variant(Variant.STRING);
        var.setString(value);
        return find(searchCol, var, resultCol);
    }
    
    public String find(String searchCol,short value,String resultCol){
        Variant var=new Variant(Variant.SHORT);
        var.setShort(value);
        return find(searchCol, var, resultCol);
    }
    
    public String find(String searchCol,Long value,String resultCol){
        Variant var=new Variant(Variant.LONG);
        BHelp.setLong2(var, value);
        return find(searchCol, var, resultCol);
    }
    
    /**
     * Shared by the single-column String, short and Long overloads, which only wrap their value in
     * a Variant of the matching type.
     */
    public String find(String searchCol, Variant value,String resultCol) {
        
        DataRow readRow=new DataRow(dataset,searchCol);
        DataRow dataRow=new DataRow(dataset);
        
        readRow.setVariant(searchCol, value);
        
        if(dataset.lookup(readRow,dataRow,LocateOptions.FIRST)){
            return dataRow.getString(resultCol);
        }
        return null;
    }
    
    /**
     * Same lookup as the Variant find, but reads resultCol as a Long.
     */
    public Long findLong(String searchCol,Variant value,String resultCol) {
        
        DataRow readRow=new DataRow(dataset,searchCol);
        DataRow dataRow=new DataRow(dataset);
        
        readRow.setVariant(searchCol, value);
        
        if(dataset.lookup(readRow,dataRow,LocateOptions.FIRST)){
            return dataRow.getLong(resultCol);
        }
        return null;
    }
    
    public Long findLong(String searchCol,Long value,String resultCol){
        Variant var=new Variant(Variant.LONG);
        BHelp.setLong2(var, value);
        
        return findLong(searchCol, var, resultCol);
    }
    
    public Long findLong(String searchCol,String value,String resultCol){
        Variant var=new Variant(Variant.STRING);
        var.setString(value);
        
        return findLong(searchCol, var, resultCol);
    }
    
    /**
     * Only String and Long values are copied into the key; any other type leaves that column
     * unset, while the index still advances so values stay aligned with searchCols. Example:
     * searchCols {"CODE","ID"} with values ["A", 5L] sets CODE to "A" and ID to 5.
     */
    public String find(String[] searchCols, List<Object> values,String resultCol) {
        
        DataRow readRow=new DataRow(dataset,searchCols);
        DataRow dataRow=new DataRow(dataset);
        
        int index=0;
        for(Object value : values){
            if(value instanceof String)
                readRow.setString(searchCols[index], (String)value);
            else if(value instanceof Long)
                BHelp.setLong2(readRow, searchCols[index], (Long)value);
            index++;
        }
        
        if(dataset.lookup(readRow,dataRow,LocateOptions.FIRST)){
            return dataRow.getString(resultCol);
        }
        return null;
    }
    
    /**
     * Builds the key the same way as the String variant, but returns resultCol as a Long.
     */
    public Long findLong(String[] searchCols, List<Object> values,String resultCol) {
        
        DataRow readRow=new DataRow(dataset,searchCols);
        DataRow dataRow=new DataRow(dataset);
        
        int index=0;
        for(Object value : values){
            if(value instanceof String)
                readRow.setString(searchCols[index], (String)value);
            else if(value instanceof Long)
                BHelp.setLong2(readRow, searchCols[index], (Long)value);
            index++;
        }
        
        if(dataset.lookup(readRow,dataRow,LocateOptions.FIRST)){
            return dataRow.getLong(resultCol);
        }
        return null;
    }
    
    public void setMetaDataUpdate(int metaDataUpdate) {
        dataset.setMetaDataUpdate(metaDataUpdate);
    }

    public int getLoadOption() {
        return loadOption;
    }

    /**
     * Takes effect on the next Load, when the query descriptor is rebuilt.
     */
    public void setLoadOption(int loadOption) {
        this.loadOption = loadOption;
    }
}
