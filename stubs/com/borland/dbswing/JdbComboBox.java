/*
 * STAND-IN for Borland dbSwing, which no registry serves: written from this library's calls
 * only, on javax.swing.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/** A combo box that names the data set and column it belongs to. */
public class JdbComboBox extends JComboBox {

    private DataSet dataSet;
    private String columnName;

    public JdbComboBox() {
        super();
    }

    public JdbComboBox(ComboBoxModel model) {
        super(model);
    }

    public JdbComboBox(Object[] items) {
        super(items);
    }

    public DataSet getDataSet() { return dataSet; }
    public void setDataSet(DataSet dataSet) { this.dataSet = dataSet; }
    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
}
