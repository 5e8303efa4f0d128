/*
 * Adds a single-value lookup to BQuery: after open, it searches the dataset for the first row
 * whose lookup column equals a value and hands that row to the subclass's convertRow.
 */
package com.galdenix.lib.data;

import com.borland.dx.dataset.DataRow;

public abstract class BQueryList<T> extends BQuery {
    private final String lookupColumn;
    private DataRow lookupRow;
    private DataRow resultRow;
    private BQuery nonCachedResult;

    public BQueryList(final BDM bdm, final String lookupColumn) {
	    super(bdm);
	    this.lookupColumn = lookupColumn;
	}

	private boolean isMatchWithLastResult(final String value) {
        return
                (resultRow != null && value != null && value.equals(resultRow.getString(lookupColumn)));
    }

    protected T lookup(final String value) {
        // A repeat of the value held in the last result row skips the search and converts that row
        // again.
        if (isMatchWithLastResult(value)) {
            return convertRow(resultRow);
        }
        if (null != lookupRow || null !=resultRow) {
            lookupRow.setString(lookupColumn, value);
            if (super.dataset.lookup(lookupRow, resultRow, LocateOptions.FIRST)) {
                return convertRow(resultRow);
            }
        }
        return null;
    }

    abstract public T convertRow(DataRow row);

    @Override
    public void open() {
        super.open();
        // Both rows are rebuilt on every open so they match the new dataset's columns; before the
        // first open, lookup returns null.
        lookupRow = new DataRow(super.dataset, lookupColumn);
        resultRow = new DataRow(super.dataset);
    }

}
