/*
 * STAND-IN for Borland dbSwing, which no registry serves: written from this library's calls
 * only, on javax.swing.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A text field that shows the bound column of the data set's current row, and writes an edit back
 * to it when the user presses Enter or leaves the field.
 */
public class JdbTextField extends JTextField {

    private DataSet dataSet;
    private String columnName;
    private boolean loading;
    private final Listener listener = new Listener();

    public JdbTextField() {
        super();
        init();
    }

    public JdbTextField(Document doc, String text, int columns) {
        super(doc, text, columns);
        init();
    }

    private void init() {
        addActionListener(e -> commitText());
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitText();
            }
        });
    }

    public DataSet getDataSet() { return dataSet; }
    public String getColumnName() { return columnName; }

    public void setDataSet(DataSet dataSet) {
        if (this.dataSet != null) {
            this.dataSet.removeAccessListener(listener);
            this.dataSet.removeNavigationListener(listener);
            this.dataSet.removeDataChangeListener(listener);
        }
        this.dataSet = dataSet;
        if (dataSet != null) {
            dataSet.addAccessListener(listener);
            dataSet.addNavigationListener(listener);
            dataSet.addDataChangeListener(listener);
        }
        showValue();
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
        showValue();
    }

    private boolean bound() {
        return dataSet != null && columnName != null && dataSet.isOpen();
    }

    private void showValue() {
        if (bound() && !loading) {
            loading = true;
            try {
                String value = dataSet.getRowCount() > 0 ? dataSet.getString(columnName) : null;
                setText(value == null ? "" : value);
            } finally {
                loading = false;
            }
        }
    }

    /** Writes the text to the column when it differs; empty text writes null. */
    public void commitText() {
        if (bound() && !loading) {
            String text = getText();
            String value = dataSet.getRowCount() > 0 ? dataSet.getString(columnName) : null;
            if (!text.equals(value == null ? "" : value)) {
                loading = true;
                try {
                    if (text.isEmpty()) {
                        dataSet.setAssignedNull(columnName);
                    } else {
                        dataSet.setString(columnName, text);
                    }
                } finally {
                    loading = false;
                }
            }
        }
    }

    private class Listener implements AccessListener, NavigationListener, DataChangeListener {
        @Override
        public void accessChange(AccessEvent event) { showValue(); }
        @Override
        public void navigated(NavigationEvent event) { showValue(); }
        @Override
        public void dataChanged(DataChangeEvent event) { showValue(); }
        @Override
        public void postRow(DataChangeEvent event) { }
    }
}
