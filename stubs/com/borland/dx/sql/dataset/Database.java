/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * One JDBC connection, opened on first use from its ConnectionDescriptor.
 */
public class Database {

    private ConnectionDescriptor descriptor;
    private Connection connection;
    private boolean useTransactions = true;

    /** Closes the connection that is open: the next use opens one from the new descriptor. */
    public void setConnection(ConnectionDescriptor descriptor) {
        closeConnection();
        this.descriptor = descriptor;
    }

    public ConnectionDescriptor getConnection() {
        return descriptor;
    }

    public void openConnection() {
        if (isOpen()) {
            return;
        }
        if (descriptor == null) {
            throw new DataSetException("No connection descriptor set");
        }
        try {
            if (descriptor.getDriver() != null) {
                Class.forName(descriptor.getDriver());
            }
            // The descriptor's promptPassword flag is never read here, so no password prompt
            // appears and the stored password is always used. The DataExpress Database asks the
            // user for the password on connect when that flag is set.
            connection = DriverManager.getConnection(descriptor.getConnectionURL(),
                    descriptor.getUserName(), descriptor.getPassword());
        } catch (ClassNotFoundException | SQLException ex) {
            throw new DataSetException(ex.toString(), ex);
        }
    }

    public boolean isOpen() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException ex) {
            return false;
        }
    }

    public void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException ignored) {
            }
            connection = null;
        }
    }

    public Connection getJdbcConnection() {
        openConnection();
        return connection;
    }

    public void setUseTransactions(boolean useTransactions) {
        this.useTransactions = useTransactions;
    }

    public boolean isUseTransactions() {
        return useTransactions;
    }

    public void setAutoCommit(boolean autoCommit) {
        try {
            getJdbcConnection().setAutoCommit(autoCommit);
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage(), ex);
        }
    }

    public void commit() {
        try {
            if (!getJdbcConnection().getAutoCommit()) {
                connection.commit();
            }
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage(), ex);
        }
    }

    public void rollback() {
        try {
            if (!getJdbcConnection().getAutoCommit()) {
                connection.rollback();
            }
        } catch (SQLException ex) {
            throw new DataSetException(ex.getMessage(), ex);
        }
    }

    /**
     * Writes the pending changes of each data set on this connection; with doTransactions inside
     * a transaction of its own, and with resetPendingStatus the changes are forgotten after.
     */
    public void saveChanges(DataSet[] dataSets, boolean doTransactions, boolean postEdits, boolean resetPendingStatus) {
        boolean wasAuto = true;
        try {
            if (doTransactions) {
                wasAuto = getJdbcConnection().getAutoCommit();
                connection.setAutoCommit(false);
            }
            for (DataSet ds : dataSets) {
                if (postEdits) {
                    ds.post();
                }
                StorageDataSet sds = (StorageDataSet) ds;
                QueryResolver resolver = new QueryResolver();
                resolver.setDatabase(this);
                if (sds.getResolver() instanceof QueryResolver) {
                    resolver.setUpdateMode(((QueryResolver) sds.getResolver()).getUpdateMode());
                }
                sds.saveChanges(resolver);
            }
            if (doTransactions) {
                connection.commit();
            }
        } catch (SQLException | RuntimeException ex) {
            if (doTransactions) {
                rollback();
            }
            throw ex instanceof DataSetException ? (DataSetException) ex : new DataSetException(ex.getMessage(), ex);
        } finally {
            if (doTransactions) {
                setAutoCommit(wasAuto);
            }
        }
        if (resetPendingStatus) {
            resetPendingStatus(dataSets, true);
        }
    }

    /** Writes the pending changes of each data set, posting open edits first when postEdits. */
    public void saveChanges(DataSet[] dataSets, boolean postEdits) {
        saveChanges(dataSets, false, postEdits, false);
    }

    public void resetPendingStatus(DataSet[] dataSets, boolean resolved) {
        for (DataSet ds : dataSets) {
            ((StorageDataSet) ds).resetPendingStatus(resolved);
        }
    }
}
