package com.galdenix.lib.report;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A class to provide format for java.util.Date
 * 
 *
 */
public class BTextDateFormat {
    /**
     * The format index selects these patterns: 0 gives 25/12/2020, 1 gives the full month name in
     * the default locale, and 2 gives 25-12-2020. They are shared, so formatDate is synchronized.
     */
    private static final DateFormat[] formats = {
        new SimpleDateFormat("dd/MM/yyyy"),
        new SimpleDateFormat("dd MMMM yyyy"),
        new SimpleDateFormat("dd-MM-yyyy")};

    /**
     * Format java.util.Date using default format dd/MM/yyyy
     * @param date
     * @return 
     */
    public static String formatDate(Date date) {
        return formatDate(date, 0);
    }

    /**
     * Format java.util.Date using given format type
     * @param date
     * @param format
     * @return 
     */
    public static synchronized String formatDate(Date date, int format) {
        // A null date or a format index past the end gives null instead of text.
        if (date != null && format < formats.length) {
            return formats[format].format(date);
        }
        return null;
    }

}
