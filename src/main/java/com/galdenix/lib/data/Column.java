/*
 * Adds a mandatory flag to the DataExpress column. The three-argument constructor leaves the flag
 * false, and this class only stores it, through its getter and setter.
 */
package com.galdenix.lib.data;

public class Column extends com.borland.dx.dataset.Column {
    private boolean mandatory;
    
    public Column(String columnName, String caption, int dataType) {
        this(columnName, caption, dataType, false);
    }
    
    public Column(String columnName, String caption, int dataType, boolean mandatory) {
        super(columnName, caption, dataType);
        
        this.mandatory = mandatory;
    }

    /**
     * @return the mandatory
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * @param mandatory the mandatory to set
     */
    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
    
}
