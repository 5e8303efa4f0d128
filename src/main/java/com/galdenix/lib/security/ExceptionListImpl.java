/*
 * Holds one process-wide list of Throwables, reached through getInstance, that callers add to,
 * remove from and read.
 */
package com.galdenix.lib.security;

import com.galdenix.lib.exception.ExceptionList;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExceptionListImpl implements ExceptionList {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExceptionListImpl.class);

    private static ExceptionListImpl singleton;
    private ArrayList<Throwable> exList = new ArrayList<>();

    public static synchronized ExceptionListImpl getInstance() {
        if (singleton == null) {
            singleton = new ExceptionListImpl();
        }

        return singleton;
    }

    @Override
    public void addException(Throwable ex) {
        exList.add(ex);
    }

    @Override
    public void removeException(Throwable ex) {
        exList.remove(ex);
    }

    @Override
    public void resetExceptionList() {
        // Reset replaces the list instead of clearing it, so a list obtained earlier from
        // getExceptionList keeps its old contents.
        exList = new ArrayList<>();
    }

    @Override
    public List getExceptionList() {
        // Returns the live list, so adds and removes show in it until the next reset.
        return exList;
    }
}
