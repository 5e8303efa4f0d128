/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.List;

/**
 * A data set that owns its columns, filled by a provider and written back by a resolver.
 */
public class StorageDataSet extends DataSet {

    private Provider provider;
    private Resolver resolver;
    private String tableName;
    private boolean resolvable = true;
    private int metaDataUpdate;

    public void setProvider(Provider provider) { this.provider = provider; }
    public Provider getProvider() { return provider; }
    public void setResolver(Resolver resolver) { this.resolver = resolver; }
    public Resolver getResolver() { return resolver; }
    public void setTableName(String tableName) { this.tableName = tableName; }
    public String getTableName() { return tableName; }
    public void setResolvable(boolean resolvable) { this.resolvable = resolvable; }
    public boolean isResolvable() { return resolvable; }
    /** Which facts a provider may ask the database for; kept for the program to read. */
    public void setMetaDataUpdate(int metaDataUpdate) { this.metaDataUpdate = metaDataUpdate; }
    public int getMetaDataUpdate() { return metaDataUpdate; }

    public void addColumn(Column column) {
        if (hasColumn(column.getColumnName()) == null) {
            columns.add(column);
        }
    }

    public Column addColumn(String name, int dataType) {
        Column column = new Column(name, name, dataType);
        addColumn(column);
        return column;
    }

    /** Makes the rows follow the columns after columns were added. */
    public void restructure() {
        for (Row row : rows) {
            if (row.values.length < columns.size()) {
                row.set(columns.size() - 1, null);
            }
        }
    }

    public boolean hasRowIds() {
        for (Column c : columns) {
            if (c.isRowId()) {
                return true;
            }
        }
        return false;
    }

    public void setRowId(String columnName, boolean rowId) {
        getColumn(columnName).setRowId(rowId);
    }

    @Override
    protected void provide() {
        if (provider != null) {
            provider.provideData(this);
        }
    }

    /**
     * Takes the columns and rows a provider read: columns the program added stay (matched by
     * name), those of an earlier result go, new ones are added. Rows replace the old ones, as
     * inserted rows when asInserted.
     */
    public void loadData(List<Column> resultColumns, List<Object[]> resultRows, boolean asInserted) {
        columns.removeIf(c -> c.provided && resultColumns.stream()
                .noneMatch(r -> r.getColumnName().equalsIgnoreCase(c.getColumnName())));
        int[] map = new int[resultColumns.size()];
        for (int j = 0; j < map.length; j++) {
            Column own = hasColumn(resultColumns.get(j).getColumnName());
            if (own == null) {
                own = resultColumns.get(j);
                own.provided = true;
                columns.add(own);
            }
            map[j] = columns.indexOf(own);
        }
        rows.clear();
        deletedRows.clear();
        for (Object[] values : resultRows) {
            Object[] own = new Object[columns.size()];
            for (int j = 0; j < map.length; j++) {
                own[map[j]] = Variant.convert(values[j], columns.get(map[j]).getDataType());
            }
            rows.add(new Row(own, asInserted));
        }
        current = 0;
    }

    /** Writes the pending changes through the resolver, then forgets them. */
    public void saveChanges() {
        saveChanges(resolver);
        resetPendingStatus(true);
    }

    /** Writes the pending changes through the resolver given, or this data set's own. */
    public void saveChanges(Resolver through) {
        if (!resolvable) {
            throw new DataSetException("Data set is not resolvable: " + tableName);
        }
        post();
        if (through == null) {
            throw new DataSetException("No resolver for " + tableName);
        }
        through.resolveData(this);
    }

    /** After a save: resolved forgets the pending changes; not resolved keeps them. */
    public void resetPendingStatus(boolean resolved) {
        if (resolved) {
            for (Row row : rows) {
                row.inserted = false;
                row.original = null;
            }
            deletedRows.clear();
        }
    }

    /** The pending changes, for a resolver: each row as it is, and as loaded. */
    public List<Object[]> getInsertedRows() {
        List<Object[]> list = new ArrayList<>();
        for (Row row : rows) {
            if (row.inserted) {
                list.add(full(row.values));
            }
        }
        return list;
    }

    public List<Object[][]> getUpdatedRows() {
        List<Object[][]> list = new ArrayList<>();
        for (Row row : rows) {
            if (!row.inserted && row.original != null) {
                list.add(new Object[][]{full(row.values), full(row.original)});
            }
        }
        return list;
    }

    public List<Object[]> getDeletedRows() {
        List<Object[]> list = new ArrayList<>();
        for (Row row : deletedRows) {
            list.add(full(row.original != null ? row.original : row.values));
        }
        return list;
    }

    private Object[] full(Object[] values) {
        return java.util.Arrays.copyOf(values, columns.size());
    }
}
