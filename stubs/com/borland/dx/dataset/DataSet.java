/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows held in memory with a current row (0-based). A value set on the current row starts an
 * edit that post() ends and cancel() undoes; moving to another row posts it. Inserted, updated and
 * deleted rows stay pending until resetPendingStatus. Access listeners hear of opening and
 * closing, the others of moves and changes while data set events are enabled.
 */
public abstract class DataSet extends ReadWriteRow {

    /** A row's values, with what it held when loaded if it was changed since. */
    protected static class Row {
        Object[] values;
        Object[] original;
        boolean inserted;

        Row(Object[] values, boolean inserted) {
            this.values = values;
            this.inserted = inserted;
        }

        Object get(int i) {
            return i < values.length ? values[i] : null;
        }

        void set(int i, Object value) {
            if (i >= values.length) {
                values = Arrays.copyOf(values, i + 1);
            }
            values[i] = value;
        }
    }

    protected final List<Row> rows = new ArrayList<>();
    protected final List<Row> deletedRows = new ArrayList<>();
    protected int current;
    protected boolean open;
    private boolean editing;
    private Object[] editBackup;
    private boolean eventsEnabled = true;
    private final List<AccessListener> accessListeners = new ArrayList<>();
    private final List<NavigationListener> navigationListeners = new ArrayList<>();
    private final List<DataChangeListener> dataChangeListeners = new ArrayList<>();

    // ---------------------------------------------------------------- open and close

    public boolean isOpen() {
        return open;
    }

    public void open() {
        if (open) {
            return;
        }
        provide();
        open = true;
        current = 0;
        fireAccess(AccessEvent.OPEN);
        fireNavigated();
    }

    /** Loads the rows when the data set opens; in memory there is nothing to load. */
    protected void provide() {
    }

    public boolean close() {
        if (!open) {
            return true;
        }
        if (editing) {
            post();
        }
        open = false;
        fireAccess(AccessEvent.CLOSE);
        return true;
    }

    /** Loads the rows again. */
    public void refresh() {
        cancel();
        provide();
        current = Math.max(0, Math.min(current, rows.size() - 1));
        fireAccess(AccessEvent.OPEN);
        fireNavigated();
    }

    protected void ensureOpen() {
        if (!open) {
            open();
        }
    }

    // ---------------------------------------------------------------- columns

    String[] getColumnNames() {
        String[] names = new String[columns.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = columns.get(i).getColumnName();
        }
        return names;
    }

    // ---------------------------------------------------------------- values

    @Override
    protected Object getValue(int ordinal) {
        ensureOpen();
        return rows.isEmpty() ? null : rows.get(current).get(ordinal);
    }

    @Override
    protected void setValue(int ordinal, Object value) {
        ensureOpen();
        Column column = columns.get(ordinal);
        if (column.isReadOnly()) {
            throw new DataSetException("Column is read-only: " + column.getColumnName());
        }
        if (rows.isEmpty()) {
            rows.add(new Row(new Object[columns.size()], true));
            current = 0;
            fireDataChanged(DataChangeEvent.ROW_ADDED, current);
        }
        Row row = rows.get(current);
        if (!editing) {
            editing = true;
            editBackup = row.values.clone();
        }
        if (!row.inserted && row.original == null) {
            row.original = row.values.clone();
        }
        row.set(ordinal, value);
        fireDataChanged(DataChangeEvent.DATA_CHANGED, current);
    }

    public boolean isEditing() {
        return editing;
    }

    /** Ends the edit of the current row; the row stays pending until saved. */
    public void post() {
        if (!editing) {
            return;
        }
        if (eventsEnabled) {
            DataChangeEvent event = new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED, current);
            for (DataChangeListener l : copy(dataChangeListeners)) {
                try {
                    l.postRow(event);
                } catch (DataSetException ex) {
                    throw ex;
                } catch (Exception ex) {
                    throw new DataSetException(ex.getMessage(), ex);
                }
            }
        }
        editing = false;
        editBackup = null;
    }

    /** Undoes the edit of the current row. */
    public void cancel() {
        if (!editing) {
            return;
        }
        Row row = rows.get(current);
        row.values = editBackup;
        if (row.original != null && Arrays.equals(row.original, row.values)) {
            row.original = null;
        }
        editing = false;
        editBackup = null;
        fireDataChanged(DataChangeEvent.ROW_CHANGED, current);
    }

    // ---------------------------------------------------------------- navigation

    public int getRow() {
        return current;
    }

    public int getRowCount() {
        ensureOpen();
        return rows.size();
    }

    public int rowCount() {
        return getRowCount();
    }

    public boolean isEmpty() {
        return getRowCount() == 0;
    }

    public boolean atLast() {
        return current >= getRowCount() - 1;
    }

    public boolean goToRow(int row) {
        ensureOpen();
        if (row < 0 || row >= rows.size()) {
            return false;
        }
        if (row != current) {
            post();
            current = row;
            fireNavigated();
        }
        return true;
    }

    public void first() {
        goToRow(0);
    }

    public void last() {
        goToRow(getRowCount() - 1);
    }

    public boolean next() {
        return goToRow(current + 1);
    }

    // ---------------------------------------------------------------- rows

    /** Appends a copy of the row's values (matched by column name); the cursor stays. */
    public void addRow(ReadRow row) {
        ensureOpen();
        post();
        Object[] values = new Object[columns.size()];
        for (int i = 0; i < values.length; i++) {
            Column own = columns.get(i);
            for (int j = 0; j < row.columnCount(); j++) {
                if (row.getColumn(j).getColumnName().equalsIgnoreCase(own.getColumnName())) {
                    values[i] = Variant.convert(row.getValue(j), own.getDataType());
                }
            }
        }
        rows.add(new Row(values, true));
        fireDataChanged(DataChangeEvent.ROW_ADDED, rows.size() - 1);
    }

    /** Deletes the current row; a row that came from the database stays pending as deleted. */
    public void deleteRow() {
        ensureOpen();
        if (rows.isEmpty()) {
            return;
        }
        if (editing) {
            cancel();
        }
        Row row = rows.remove(current);
        if (!row.inserted) {
            deletedRows.add(row);
        }
        if (current >= rows.size() && current > 0) {
            current--;
        }
        fireDataChanged(DataChangeEvent.ROW_DELETED, current);
        fireNavigated();
    }

    public void deleteAllRows() {
        ensureOpen();
        while (!rows.isEmpty()) {
            current = 0;
            deleteRow();
        }
    }

    /** Removes every row without leaving anything pending. */
    public void emptyAllRows() {
        ensureOpen();
        editing = false;
        rows.clear();
        deletedRows.clear();
        current = 0;
        fireDataChanged(DataChangeEvent.DATA_CHANGED, 0);
        fireNavigated();
    }

    /** Copies the current row's values into row, by column name. */
    public void getDataRow(DataRow row) {
        getDataRow(current, row);
    }

    public void getDataRow(int rowIndex, DataRow row) {
        ensureOpen();
        Row r = rows.get(rowIndex);
        for (int j = 0; j < row.columnCount(); j++) {
            row.setValue(j, r.get(ordinal(row.getColumn(j).getColumnName())));
        }
    }

    // ---------------------------------------------------------------- locate and lookup

    /** Option bits: PARTIAL 1, NEXT 2, PRIOR 4, CASE_SENSITIVE 8, FIRST 32, LAST 64. */
    private int find(ReadRow values, int options) {
        ensureOpen();
        int n = rows.size();
        boolean backward = (options & 0x44) != 0;
        int start = (options & 0x20) != 0 ? 0 : (options & 0x40) != 0 ? n - 1
                : (options & 0x02) != 0 ? current + 1 : (options & 0x04) != 0 ? current - 1 : 0;
        for (int i = start; i >= 0 && i < n; i += backward ? -1 : 1) {
            if (matches(rows.get(i), values, options)) {
                return i;
            }
        }
        return -1;
    }

    private boolean matches(Row row, ReadRow values, int options) {
        for (int j = 0; j < values.columnCount(); j++) {
            int i = ordinal(values.getColumn(j).getColumnName());
            int type = columns.get(i).getDataType();
            Object want = Variant.convert(values.getValue(j), type);
            Object have = row.get(i);
            if (want == null || have == null) {
                if (want != have) {
                    return false;
                }
            } else if (type == Variant.STRING) {
                String h = (String) have;
                String w = (String) want;
                if ((options & 0x08) == 0) {
                    h = h.toLowerCase();
                    w = w.toLowerCase();
                }
                if ((options & 0x01) != 0 ? !h.startsWith(w) : !h.equals(w)) {
                    return false;
                }
            } else if (want instanceof Comparable && have.getClass() == want.getClass()) {
                @SuppressWarnings("unchecked")
                Comparable<Object> c = (Comparable<Object>) want;
                if (c.compareTo(have) != 0) {
                    return false;
                }
            } else if (!want.equals(have)) {
                return false;
            }
        }
        return true;
    }

    /** Moves to the matching row and says whether there was one. */
    public boolean locate(ReadRow values, int options) {
        int found = find(values, options);
        if (found >= 0) {
            goToRow(found);
        }
        return found >= 0;
    }

    /** Copies the matching row into result, leaving the cursor where it is. */
    public boolean lookup(ReadRow values, DataRow result, int options) {
        int found = find(values, options);
        if (found >= 0) {
            getDataRow(found, result);
        }
        return found >= 0;
    }

    // ---------------------------------------------------------------- events

    public void enableDataSetEvents(boolean enable) {
        eventsEnabled = enable;
    }

    public void addAccessListener(AccessListener l) { accessListeners.add(l); }
    public void removeAccessListener(AccessListener l) { accessListeners.remove(l); }
    public void addNavigationListener(NavigationListener l) { navigationListeners.add(l); }
    public void removeNavigationListener(NavigationListener l) { navigationListeners.remove(l); }
    public void addDataChangeListener(DataChangeListener l) { dataChangeListeners.add(l); }
    public void removeDataChangeListener(DataChangeListener l) { dataChangeListeners.remove(l); }

    protected void fireAccess(int id) {
        AccessEvent event = new AccessEvent(this, id);
        for (AccessListener l : copy(accessListeners)) {
            l.accessChange(event);
        }
    }

    protected void fireNavigated() {
        if (eventsEnabled) {
            NavigationEvent event = new NavigationEvent(this);
            for (NavigationListener l : copy(navigationListeners)) {
                l.navigated(event);
            }
        }
    }

    protected void fireDataChanged(int id, int row) {
        if (eventsEnabled) {
            DataChangeEvent event = new DataChangeEvent(this, id, row);
            for (DataChangeListener l : copy(dataChangeListeners)) {
                l.dataChanged(event);
            }
        }
    }

    private static <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }
}
