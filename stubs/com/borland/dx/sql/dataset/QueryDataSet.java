/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.StorageDataSet;

/** A data set filled by a query. */
public class QueryDataSet extends StorageDataSet {

    private QueryDescriptor query;

    public void setQuery(QueryDescriptor query) {
        this.query = query;
        QueryProvider provider = new QueryProvider();
        provider.setQuery(query);
        setProvider(provider);
    }

    public QueryDescriptor getQuery() {
        return query;
    }
}
