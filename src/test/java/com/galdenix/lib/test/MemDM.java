/*
 * Gives each instance its own in-memory HSQLDB database and loads the schema resource into it at
 * construction, splitting the script at lines that hold only a slash. exec and value then run SQL
 * on the JDBC connection of the inherited database, so a test can insert the rows the code under
 * test reads.
 */
package com.galdenix.lib.test;

import com.galdenix.lib.data.BDM1;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BDM1 on a new in-memory HSQLDB database that holds the shipped schema.
 */
public class MemDM extends BDM1 {

    private static final AtomicInteger COUNT = new AtomicInteger();
    /**
     * The shared counter makes each URL unique (test1, test2, ...), so no two instances share
     * in-memory data.
     */
    private final String url = "jdbc:hsqldb:mem:test" + COUNT.incrementAndGet();

    public MemDM() {
        try (InputStream in = getClass().getResourceAsStream("/com/galdenix/lib/data/schema.sql")) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("(?m)^/\\s*$")) {
                // A chunk that is empty once its comment lines are removed is skipped.
                if (!sql.replaceAll("(?m)^--.*$", "").isBlank()) {
                    exec(sql);
                }
            }
        } catch (Exception ex) {
            // Any failure ends construction, including a missing resource: in is then null and
            // readAllBytes throws.
            throw new IllegalStateException(ex);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    public Connection jdbc() {
        return getDatabase().getJdbcConnection();
    }

    public void exec(String sql) throws SQLException {
        try (Statement st = jdbc().createStatement()) {
            st.execute(sql);
        }
    }

    /** The first column of the first row of a query, or null. */
    public Object value(String sql) throws SQLException {
        try (Statement st = jdbc().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            // Only the first row is read; an empty result gives null.
            return rs.next() ? rs.getObject(1) : null;
        }
    }
}
