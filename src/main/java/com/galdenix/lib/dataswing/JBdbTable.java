/*
 * Adapts a DataSet to a JTable through an inner table model that reads rows and values from the
 * data set directly, without a copy. Selecting a grid row moves the data set's current row. The
 * data set's navigation and change events select the matching grid row in turn, and access events
 * rebuild the column list. setDataSet must be called before the grid shows anything.
 */
package com.galdenix.lib.dataswing;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.Variant;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.AbstractTableModel;

/**
 * A grid that shows the visible columns of a DataSet, one row per data set row, and keeps its
 * selected row and the data set's current row together. Ctrl+Delete deletes the current row and
 * Insert appends a row, each only while allowed.
 */
public class JBdbTable extends JTable implements AccessListener, NavigationListener, DataChangeListener {

    private DataSet dataSet;
    /**
     * The visible columns, in data set order, rebuilt by refreshColumns; grid column i is
     * shown.get(i).
     */
    private final List<Column> shown = new ArrayList<>();
    private boolean enableDeleteAction = true;
    private boolean enabledAppendRow = true;
    private final AbstractTableModel tableModel = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            // A missing or closed data set gives zero rows, so the grid is empty.
            return dataSet == null || !dataSet.isOpen() ? 0 : dataSet.getRowCount();
        }

        @Override
        public int getColumnCount() {
            return shown.size();
        }

        @Override
        public String getColumnName(int column) {
            return shown.get(column).getCaption();
        }

        @Override
        public Object getValueAt(int row, int column) {
            // Copies just this column of the given row into a one-column DataRow, so painting a
            // cell does not move the data set's current row.
            DataRow values = new DataRow(dataSet, shown.get(column).getColumnName());
            dataSet.getDataRow(row, values);
            Variant v = new Variant();
            values.getVariant(shown.get(column).getColumnName(), v);
            return v.getAsObject();
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Editability follows each column's read-only flag.
            return !shown.get(column).isReadOnly();
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            // Moves to the edited row first, because setString writes to the current row; a null
            // value is written as a null string.
            dataSet.goToRow(row);
            dataSet.setString(shown.get(column).getColumnName(), value == null ? null : value.toString());
        }
    };

    public JBdbTable() {
        setModel(tableModel);
        getSelectionModel().addListSelectionListener(e -> {
            // Ignores the adjusting events of a drag and the -1 of a cleared selection.
            if (!e.getValueIsAdjusting() && dataSet != null && getSelectedRow() >= 0) {
                dataSet.goToRow(getSelectedRow());
            }
        });
        // Both keys work while the grid or any component inside it has focus.
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, KeyEvent.CTRL_DOWN_MASK), "deleteRow", this::deleteRow);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), "appendRow", this::appendRow);
    }

    private void bind(KeyStroke key, String name, Runnable action) {
        getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
        getActionMap().put(name, new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    /**
     * Moves the three listeners from the old data set to the new one so the old one's events stop
     * reaching this grid; the new data set must not be null.
     */
    public void setDataSet(DataSet dataSet) {
        if (this.dataSet != null) {
            this.dataSet.removeAccessListener(this);
            this.dataSet.removeNavigationListener(this);
            this.dataSet.removeDataChangeListener(this);
        }
        this.dataSet = dataSet;
        dataSet.addAccessListener(this);
        dataSet.addNavigationListener(this);
        dataSet.addDataChangeListener(this);
        refreshColumns();
    }

    private void refreshColumns() {
        shown.clear();
        if (dataSet != null) {
            for (Column c : dataSet.getColumns()) {
                // A visible value of 0 leaves the column out, and any other value shows it.
                if (c.getVisible() != 0) {
                    shown.add(c);
                }
            }
        }
        // Makes the JTable rebuild its columns from the model before the current row is selected
        // again.
        tableModel.fireTableStructureChanged();
        showCurrentRow();
    }

    private void showCurrentRow() {
        // Selects only a row the grid holds and only when it differs. This ends the cycle in which
        // the selection calls goToRow, goToRow fires navigated, and navigated comes back here
        // finding the rows equal.
        if (dataSet != null && dataSet.isOpen() && dataSet.getRow() < getRowCount() && getSelectedRow() != dataSet.getRow()) {
            getSelectionModel().setSelectionInterval(dataSet.getRow(), dataSet.getRow());
        }
    }

    public boolean isEnableDeleteAction() {
        return enableDeleteAction;
    }

    public void setEnableDeleteAction(boolean enableDeleteAction) {
        this.enableDeleteAction = enableDeleteAction;
    }

    public boolean isEnabledAppendRow() {
        return enabledAppendRow;
    }

    public void setEnabledAppendRow(boolean enabledAppendRow) {
        this.enabledAppendRow = enabledAppendRow;
    }

    /** Deletes the data set's current row, when deleting is allowed. */
    public void deleteRow() {
        // An empty data set has no current row to delete.
        if (enableDeleteAction && dataSet != null && !dataSet.isEmpty()) {
            dataSet.deleteRow();
        }
    }

    /** Appends an empty row and moves to it, when appending is allowed. */
    public void appendRow() {
        if (enabledAppendRow && dataSet != null) {
            // Adds an empty row, then last moves the current row to the end, and the navigation
            // event selects it in the grid.
            dataSet.addRow(new DataRow(dataSet));
            dataSet.last();
        }
    }

    @Override
    public void accessChange(AccessEvent event) {
        // A change of access, such as opening or restructuring the data set, can change its
        // columns, so the column list is rebuilt.
        refreshColumns();
    }

    @Override
    public void navigated(NavigationEvent event) {
        showCurrentRow();
    }

    @Override
    public void dataChanged(DataChangeEvent event) {
        // Repaints all rows, then restores the selection, which the data change clears.
        tableModel.fireTableDataChanged();
        showCurrentRow();
    }

    @Override
    public void postRow(DataChangeEvent event) {
    }
}
