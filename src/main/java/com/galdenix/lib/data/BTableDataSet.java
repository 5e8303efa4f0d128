package com.galdenix.lib.data;

import com.borland.dx.dataset.TableDataSet;

public class BTableDataSet extends TableDataSet {

    private boolean dataSetEventsEnable = true;

    /**
     * Mirrors the last value passed, so callers can ask whether events are off. Calls are not
     * counted: one enable after two disables turns events back on.
     */
    @Override
    public void enableDataSetEvents(boolean bln) {
        super.enableDataSetEvents(bln);
        dataSetEventsEnable = bln;
    }
    
    /**
     * get status event siknonisasi,
     * jika true berarti enableDataSetEvent(false) belum dipanggil,
     * jika false berarti enableDataSetEvent(false) sudah dipanggil.
     */
    public boolean isDataSetEventsEnable() {
        return dataSetEventsEnable;
    }
    
}
