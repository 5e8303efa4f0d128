/*
 * Keeps an image control in step with one column of a dataset in both directions. Open, navigation
 * and data-change events reload the image from the column at the current row, and setKeyValue
 * writes a stream, or null, back to that column. The userchanged and datasetchanged flags stop
 * each direction from feeding back into the other: a write that fires a data change does not
 * reload, and a setKeyValue call made during a reload is stored but not written. Listeners are
 * only added once both the dataset and the column are set.
 */
package com.galdenix.lib.dataswing;

import com.galdenix.lib.swing.JBImage;
import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBDBImage extends JBImage implements AccessListener, NavigationListener, DataChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(JBDBImage.class);
    protected DataSet dataset;
    protected String columnName;
    private boolean userchanged = false;
    private boolean datasetchanged = false;
    /**
     * Last stream passed to setKeyValue; a reload from the dataset does not update it.
     */
    private InputStream keyvalue = null;

    public DataSet getDataSet() {
        return dataset;
    }

    /**
     * Listeners are attached only once both the dataset and the column are set, and only once to
     * a dataset however often this runs. An open dataset is loaded at once.
     */
    protected void BindListeners() {
        if (dataset != null && columnName != null) {
            dataset.removeAccessListener(this);
            dataset.removeNavigationListener(this);
            dataset.removeDataChangeListener(this);
            dataset.addAccessListener(this);
            dataset.addNavigationListener(this);
            dataset.addDataChangeListener(this);
            if (dataset.isOpen()) {
                DataSet_Changed();
            }
        }
    }

    /**
     * Listeners go to the new dataset only if a column name is already set; otherwise
     * setColumnName adds them later.
     */
    public void setDataSet(DataSet dataset) {
        // the dataset left no longer drives this control
        if (this.dataset != null) {
            this.dataset.removeAccessListener(this);
            this.dataset.removeNavigationListener(this);
            this.dataset.removeDataChangeListener(this);
        }
        this.dataset = dataset;
        BindListeners();
    }

    /**
     * get column name
     *
     */
    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
        BindListeners();
    }

    /**
     * loads the image from the dataset column
     *
     */
    private void DataSet_Changed() {
        // Set while User_Changed writes, so the data change fired by that write does not reload
        // the image over the user's stream.
        if (userchanged) {
            return;
        }

        // Reset in finally, so an exception during loading does not leave User_Changed blocked.
        datasetchanged = true;
        try {
            if (dataset != null && columnName != null) {
                // A null column value clears the image instead of loading one.
                if (dataset.isNull(columnName)) {
                    Clear();
                } else {
                    try {
                        InputStream stream = dataset.getInputStream(columnName);
                        // Rewinds the stream to its mark before loading; an IOException from this
                        // or from loading is logged, not thrown.
                        stream.reset();
                        LoadFromStream(stream);
                        repaint();
                    } catch (IOException ex) {
                        LOGGER.error("IO", ex);
                    }
                }
            }
        } finally {
            datasetchanged = false;
        }
    }

    private void User_Changed() {
        // Skipped while a reload runs, so the stream is kept in keyvalue but not written to the
        // dataset.
        if (datasetchanged) {
            return;
        }

        // Without both a dataset and a column the stream is only stored.
        if (dataset != null && columnName != null) {
            userchanged = true;

            try {
                if (keyvalue != null) {
                    dataset.setInputStream(columnName, keyvalue);
                } else {
                    // A null stream writes an assigned null to the column.
                    dataset.setAssignedNull(columnName);
                }
            } finally {
                userchanged = false;
            }
        }
    }

    /**
     * returns keyvalue
     *
     */
    public InputStream getKeyValue() {
        return keyvalue;
    }

    public void setKeyValue(InputStream keyvalue) {
        this.keyvalue = keyvalue;
        User_Changed();
    }

    public void accessChange(AccessEvent accessEvent) {
        if (accessEvent.getID() == AccessEvent.OPEN) {
            DataSet_Changed();
        }
    }

    @Override
    public void navigated(NavigationEvent navigationEvent) {
        DataSet_Changed();
    }

    /**
     * Nothing is checked before the dataset posts a row.
     */
    public void postRow(DataChangeEvent dataChangeEvent) throws Exception {
    }

    /**
     * Any data change reloads the image unless it came from this control's own write.
     */
    public void dataChanged(DataChangeEvent dataChangeEvent) {
        DataSet_Changed();
    }
}
