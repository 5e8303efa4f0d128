/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

/**
 * A named, typed column of a data set or a parameter row, with how it is shown and written back.
 */
public class Column {
    private String columnName;
    private String caption;
    private int dataType;
    private int visible = 1;
    private int calcType;
    private boolean resolvable = true;
    private boolean rowId;
    private String tableName;
    private String serverColumnName;
    private int parameterType;
    private boolean persist;
    private boolean readOnly;
    /** True for a column that a query's result made, not the program. */
    boolean provided;

    public Column() {
    }

    public Column(String columnName, String caption, int dataType) {
        this.columnName = columnName;
        this.caption = caption;
        this.dataType = dataType;
    }

    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getCaption() { return caption != null ? caption : columnName; }
    public void setCaption(String caption) { this.caption = caption; }
    public int getDataType() { return dataType; }
    public void setDataType(int dataType) { this.dataType = dataType; }
    /** 0 hides the column; 1, the default, shows it. */
    public int getVisible() { return visible; }
    public void setVisible(int visible) { this.visible = visible; }
    /** 0 for stored data; 1 for a column whose value the program calculates. */
    public int getCalcType() { return calcType; }
    public void setCalcType(int calcType) { this.calcType = calcType; }
    public boolean isResolvable() { return resolvable; }
    public void setResolvable(boolean resolvable) { this.resolvable = resolvable; }
    public boolean isRowId() { return rowId; }
    public void setRowId(boolean rowId) { this.rowId = rowId; }
    public String getTableName() { return tableName; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getServerColumnName() { return serverColumnName != null ? serverColumnName : columnName; }
    public void setServerColumnName(String serverColumnName) { this.serverColumnName = serverColumnName; }
    public int getParameterType() { return parameterType; }
    public void setParameterType(int parameterType) { this.parameterType = parameterType; }
    public boolean isPersist() { return persist; }
    public void setPersist(boolean persist) { this.persist = persist; }
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }
}
