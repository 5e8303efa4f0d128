/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.dataset;

import java.text.MessageFormat;

/** The data set messages, by number. */
public class Res {
    public static final Res bundle = new Res();

    private static final String[] MESSAGES = {"Invalid value: {0}"};

    public String format(int id, String argument) {
        return MessageFormat.format(MESSAGES[id], argument);
    }
}
