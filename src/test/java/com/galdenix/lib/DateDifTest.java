/*
 * Checks DateDif's day counts, date arithmetic, Indonesian day and month names and month lengths
 * against fixed dates. Then it calls DateDif.getDay and BTextDateFormat.formatDate from four
 * threads at once and compares each result with a SimpleDateFormat and Calendar owned by that
 * thread, so state shared between callers would show up as a wrong day or text.
 */
package com.galdenix.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.galdenix.lib.report.BTextDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

class DateDifTest {

    @Test
    void differencesAndCalculations() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // The expected counts: 47 hours apart gives 2, 13 hours within one day gives 1, an end
        // before the start gives 0, and an unparseable text gives 0 rather than an exception.
        assertEquals(2, DateDif.dateDif(f.parse("01/03/2024 10:00"), f.parse("03/03/2024 09:00")));
        assertEquals(1, DateDif.dateDif(f.parse("01/03/2024 10:00"), f.parse("01/03/2024 23:00")));
        assertEquals(0, DateDif.dateDif(f.parse("05/03/2024 10:00"), f.parse("01/03/2024 10:00")));
        assertEquals(0, DateDif.dateDif("bad", "01/03/2024", "dd/MM/yyyy"));
        // Adding a month to the 31st of January lands on the last day of February, the 29th in a
        // leap year.
        assertEquals(f.parse("29/02/2024 00:00"),
                DateDif.calcDate(f.parse("31/01/2024 00:00"), DateDif.ADD, DateDif.BULAN, 1));
        assertEquals(f.parse("30/12/2023 00:00"),
                DateDif.calcDate(f.parse("01/01/2024 00:00"), "subtract", DateDif.HARI, 2));
        assertEquals("Jumat", DateDif.getDayNameInd(f.parse("01/03/2024 00:00")));
        assertEquals("5 Maret 2024", DateDif.getIndonesiaFormat(f.parse("05/03/2024 00:00")));
        // Two hours apart but on consecutive days compares as 1, so compareDate goes by calendar
        // day, not elapsed time.
        assertEquals(1, DateDif.compareDate(f.parse("01/03/2024 23:00"), f.parse("02/03/2024 01:00")));
        assertEquals(29, DateDif.getLastDay(f.parse("10/02/2024 00:00")));
    }

    @Test
    void sharedFormattersGiveEachThreadItsOwnDay() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<Boolean>> runs = new java.util.ArrayList<>();
            for (int t = 0; t < 4; t++) {
                final int offset = t;
                runs.add(pool.submit(() -> {
                    SimpleDateFormat own = new SimpleDateFormat("dd/MM/yyyy");
                    Calendar cal = Calendar.getInstance();
                    for (int i = 0; i < 20000; i++) {
                        // Offsets 0 to 3 with a step of 4 give each thread its own 20000 days
                        // since the epoch; getDay is expected to number Sunday as 0.
                        Date d = new Date((i * 4L + offset) * 86_400_000L);
                        cal.setTime(d);
                        if (DateDif.getDay(d) != cal.get(Calendar.DAY_OF_WEEK) - 1
                                || !own.format(d).equals(BTextDateFormat.formatDate(d))) {
                            return false;
                        }
                    }
                    return true;
                }));
            }
            for (Future<Boolean> run : runs) {
                assertTrue(run.get());
            }
        } finally {
            pool.shutdown();
        }
    }
}
