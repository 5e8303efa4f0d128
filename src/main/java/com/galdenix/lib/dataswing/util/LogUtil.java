/*
 * Thin static wrapper that returns the SLF4J Logger for a class through LoggerFactory.
 */
package com.galdenix.lib.dataswing.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

    public LogUtil() {
        super();
    }

    public static Logger getLogger(Class clazz) {
        return LoggerFactory.getLogger(clazz);
    }
}
