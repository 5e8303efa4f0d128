/*
 * Static date helpers built on GregorianCalendar and SimpleDateFormat, mostly in the JVM default
 * time zone. They count days between dates, shift a date by hours, days, months or years, find the
 * first and last day of a month or year, compare dates by calendar day only, and give day and
 * month names in English or Indonesian. The java.sql.Date overloads convert to java.util.Date and
 * delegate, while calcDate(java.util.Date) converts the other way. Day naming runs through
 * getDayNameEng, whose English output getDay and getDayNameInd match against DAYS. DAY_FORMAT is
 * the only mutable object shared between calls.
 */
package com.galdenix.lib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateDif {

    private static final Logger LOGGER = LoggerFactory.getLogger(DateDif.class);
    /**
     * Calendar field ids meant as the mode argument of calcDate, which passes them straight to
     * Calendar.add; adding to Calendar.HOUR shifts by that many hours.
     */
    public static final int JAM = Calendar.HOUR, HARI = Calendar.DATE, BULAN = Calendar.MONTH, TAHUN = Calendar.YEAR;
    /**
     * Values for calcType: calcDate compares case-insensitively with SUBTRACT, and any other
     * non-null string, ADD included, adds.
     */
    public static final String ADD = "ADD", SUBTRACT = "SUBTRACT";
    /**
     * Each row holds the English name as DAY_FORMAT prints it, the day index as a string from 0
     * for Sunday, and the Indonesian name; the row position equals that index, which
     * getDayNameInd(int) relies on.
     */
    private static final String[][] DAYS = {
        {"Sunday", "0", "Minggu"},
        {"Monday", "1", "Senin"},
        {"Tuesday", "2", "Selasa"},
        {"Wednesday", "3", "Rabu"},
        {"Thursday", "4", "Kamis"},
        {"Friday", "5", "Jumat"},
        {"Saturday", "6", "Sabtu"}
    };
    /**
     * Indexed by Calendar.MONTH, which is 0-based, so index 0 is January.
     */
    private static final String[] INDONESIA_MONTH = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
    /**
     * Locale.ENGLISH keeps the output matching DAYS column 0 whatever the default locale;
     * SimpleDateFormat keeps internal state, which is why getDayNameEng is synchronized.
     */
    private static final SimpleDateFormat DAY_FORMAT = new SimpleDateFormat("EEEE", Locale.ENGLISH);

    public DateDif() {
    }

    public static int dateDif(java.sql.Date startDate, java.sql.Date endDate) {
        java.util.Date start = new java.util.Date(startDate.getTime());
        java.util.Date end = new java.util.Date(endDate.getTime());
        return dateDif(start, end);
    }

    /**
     * A start and end on the same calendar day give 1; otherwise start is stepped forward a day at
     * a time while still before end, so time of day counts: Jan 1 10:00 to Jan 3 09:00 takes two
     * steps and gives 2, and an end on an earlier day gives 0.
     */
    public static int dateDif(java.util.Date startDate, java.util.Date endDate) {
        int dif = 0;
        GregorianCalendar calStart = new GregorianCalendar();
        GregorianCalendar calEnd = new GregorianCalendar();
        calStart.setTime(startDate);
        calEnd.setTime(endDate);
        if ((calStart.get(Calendar.DAY_OF_MONTH) == calEnd.get(Calendar.DAY_OF_MONTH)) && (calStart.get(Calendar.MONTH) == calEnd.get(Calendar.MONTH)) && (calStart.get(Calendar.YEAR) == calEnd.get(Calendar.YEAR))) {
            dif = 1;
        } else {
            while (calStart.before(calEnd)) {
                calStart.add(Calendar.DAY_OF_MONTH, 1);
                dif++;
            }
        }
        return dif;
    }

    /**
     * Both strings are parsed with the given pattern; a ParseException is logged and 0 is
     * returned, the same value an end before start gives.
     */
    public static int dateDif(String startDate, String endDate, String dateFormat) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        int dif = 0;
        try {
            java.util.Date start = formatter.parse(startDate);
            java.util.Date end = formatter.parse(endDate);
            dif = DateDif.dateDif(start, end);
        } catch (java.text.ParseException ex) {
            LOGGER.error("", ex);
        }
        return dif;
    }

    /**
     * SUBTRACT turns value negative before Calendar.add, which carries into larger fields and
     * clamps the day, so Jan 31 2023 plus one BULAN gives Feb 28 2023.
     */
    public static java.util.Date calcDate(java.sql.Date date, String calcType, int mode, int value) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.clear();
        cal.setTime(date);
        if (calcType.equalsIgnoreCase(DateDif.SUBTRACT)) {
            value *= -1;
        }
        cal.add(mode, value);
        return cal.getTime();
    }

    public static java.util.Date calcDate(java.util.Date date, String calcType, int mode, int value) {
        return DateDif.calcDate(new java.sql.Date(date.getTime()), calcType, mode, value);
    }

    /**
     * Adds dayBefore days as given; pass a negative number to move back.
     */
    public static java.util.Date getDateBefore(java.util.Date date, int dayBefore) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, dayBefore);
        return cal.getTime();
    }

    /**
     * Adds monthBefore months as given; Mar 31 with -1 becomes the last day of February.
     */
    public static java.util.Date getMonthBefore(java.util.Date date, int monthBefore) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.MONTH, monthBefore);
        return cal.getTime();
    }

    /**
     * Adds yearBefore years as given; Feb 29 2024 with -1 becomes Feb 28 2023.
     */
    public static java.util.Date getYearBefore(java.util.Date date, int yearBefore) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.YEAR, yearBefore);
        return cal.getTime();
    }

    // Returns the English day name, e.g. "Thursday"; synchronized, as DAY_FORMAT is shared
    public static synchronized String getDayNameEng(java.util.Date date) {
        return DateDif.DAY_FORMAT.format(date);
    }

    // Returns the day of week index, 0 = Sunday .. 6 = Saturday
    public static int getDay(java.util.Date date) {
        // Stays 0, Sunday, if no DAYS row matches the English name.
        int retval = 0;
        String dayname = DateDif.getDayNameEng(date);
        for (String[] day : DateDif.DAYS) {
            if (day[0].equalsIgnoreCase(dayname)) {
                retval = Integer.parseInt(day[1]);
                break;
            }
        }

        return retval;
    }

    public static String getDayNameInd(java.util.Date date) {
        // Stays null if no DAYS row matches the English name.
        String retval = null;
        String dayname = DateDif.getDayNameEng(date);
        for (String[] day : DateDif.DAYS) {
            if (day[0].equalsIgnoreCase(dayname)) {
                retval = day[2];
                break;
            }
        }

        return retval;
    }

    /**
     * Expects the 0-based index from getDay, not Calendar.DAY_OF_WEEK where Sunday is 1; values
     * outside 0 to 6 throw ArrayIndexOutOfBoundsException.
     */
    public static String getDayNameInd(int dow) {
        return DateDif.DAYS[dow][2];
    }

    /**
     * Last day of the current month, found with getActualMaximum (29 for February 2024); set(year,
     * month, day) keeps the current time of day.
     */
    public static java.util.Date getLastDate() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(year, month, max);
        return cal.getTime();
    }

    /**
     * First day of the current month at the current time of day.
     */
    public static java.util.Date getFirstDate() {
        Calendar cal = Calendar.getInstance();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        cal.set(year, month, 1);
        return cal.getTime();
    }

    /**
     * Builds "1/1/" plus the year and parses it as dd/MM/yyyy, giving midnight on Jan 1 wrapped in
     * a java.sql.Date, or null after logging a ParseException.
     */
    public static java.util.Date getFirstDateYear(java.util.Date date) {
        DateFormat year = new SimpleDateFormat("yyyy");
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date d = null;
        try {
            d = new java.sql.Date(df.parse("1/1/".concat(year.format(date))).getTime());
        } catch (java.text.ParseException ex) {
            LOGGER.error("Error Parsing Date", ex);
        }
        return d;
    }

    /**
     * Gives midnight at the start of Dec 31, not the end of that day; null after logging a
     * ParseException.
     */
    public static java.util.Date getLastDateYear(java.util.Date date) {
        DateFormat year = new SimpleDateFormat("yyyy");
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        java.util.Date d = null;
        try {
            d = new java.sql.Date(df.parse("31/12/".concat(year.format(date))).getTime());
        } catch (java.text.ParseException ex) {
            LOGGER.error("Error Parsing Date", ex);
        }
        return d;
    }

    /**
     * The elapsed milliseconds are formatted as a GMT time so no zone offset is added: 3,723,000
     * ms gives 01:02:03. Hours wrap at 24 and fractions of a second are dropped; an end not after
     * start gives 00:00:00.
     */
    public static java.sql.Time getTimeDif(long startTime, long endTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (endTime > startTime) {
            long elapsed = endTime - startTime;
            java.util.Date d = new java.util.Date(elapsed);
            return java.sql.Time.valueOf(dateFormat.format(d));
        } else {
            return java.sql.Time.valueOf("00:00:00");
        }
    }

    public static String getYearFromDate(java.util.Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
        return dateFormat.format(date);
    }

    /**
     * 0-based, so January is 0, matching the INDONESIA_MONTH index.
     */
    public static int getMonthFromDate(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.MONTH);
    }

    /**
     * Last day of the given date's month, keeping that date's time of day.
     */
    public static java.util.Date getLastDate(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        cal.set(year, month, max);
        return cal.getTime();
    }

    public static Integer getLastDay(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the number of days in the date's month, the same value as getLastDay; getDayOfDate
     * gives the day number itself.
     */
    public static int getDayofMonth(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * First day of the given date's month, keeping its time of day.
     */
    public static java.util.Date getFirstDate(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        cal.set(year, month, 1);
        return cal.getTime();
    }

    public static int getDayOfDate(java.util.Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     *
     * @param startDate java.sql.Date
     * @param endDate java.sql.Date
     * @return int
     *
     * Returns < 0 if startDate < endDate Returns == 0 if startDate = endDate
     * Returns > 0 if startDate > endDate
     *
     */
    public static int sqlDate(java.sql.Date startDate, java.sql.Date endDate) {
        // Compares full millisecond instants, unlike compareDate, which ignores time of day.
        java.util.Date start = new java.util.Date(startDate.getTime());
        java.util.Date end = new java.util.Date(endDate.getTime());
        return start.compareTo(end);
    }

    /**
     * True only when object1 falls on a later calendar day than object2, because compareDate
     * returns 1 when its second argument is later; a null argument gives false.
     */
    public static boolean isAfter(java.util.Date object1, java.util.Date object2) {
        boolean retval = false;
        if ((object1 == null) || (object2 == null)) {
            retval = false;
        } else {
            if (DateDif.compareDate(object2, object1) == 1) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * True only when object1 falls on an earlier calendar day than object2; a null argument gives
     * false.
     */
    public static boolean isBefore(java.util.Date object1, java.util.Date object2) {
        boolean retval = false;
        if ((object1 == null) || (object2 == null)) {
            retval = false;
        } else {
            if (DateDif.compareDate(object2, object1) == -1) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * True when both fall on the same calendar day; a null argument gives false, even when both
     * are null.
     */
    public static boolean isEqual(java.util.Date object1, java.util.Date object2) {
        boolean retval = false;
        if ((object1 == null) || (object2 == null)) {
            retval = false;
        } else {
            if (DateDif.compareDate(object2, object1) == 0) {
                retval = true;
            }
        }
        return retval;
    }

    /**
     * Compares year, then month, then day in the default zone, ignoring time: 1 if object2 is
     * later, -1 if earlier, 0 if the same day, so compareDate(Jan 5, Mar 1) gives 1. This is the
     * reverse sign of object1.compareTo(object2).
     */
    public static int compareDate(java.util.Date object1, java.util.Date object2) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(object1);
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        int month1 = cal.get(Calendar.MONTH);
        int year1 = cal.get(Calendar.YEAR);

        cal.setTime(object2);
        int day2 = cal.get(Calendar.DAY_OF_MONTH);
        int month2 = cal.get(Calendar.MONTH);
        int year2 = cal.get(Calendar.YEAR);

        if (year2 > year1) {
            return 1;
        } else if (year2 < year1) {
            return -1;
        } else {
            if (month2 > month1) {
                return 1;
            } else if (month2 < month1) {
                return -1;
            } else {
                if (day2 > day1) {
                    return 1;
                } else if (day2 < day1) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * Mar 7 2024 gives "7 Maret 2024"; the day is not zero-padded.
     */
    public static String getIndonesiaFormat(java.util.Date dateParam) throws IllegalArgumentException {
        if (dateParam == null) {
            throw new IllegalArgumentException("Date parameter is null");
        }

        Calendar cal = GregorianCalendar.getInstance();
        cal.setTime(dateParam);
        int date = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        return date + " " + DateDif.INDONESIA_MONTH[month] + " " + year;
    }
}
