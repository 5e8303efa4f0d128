package com.galdenix.lib;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class DateDifTest {

    @Test
    void differencesAndCalculations() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        assertEquals(2, DateDif.dateDif(f.parse("01/03/2024 10:00"), f.parse("03/03/2024 09:00")));
        assertEquals(1, DateDif.dateDif(f.parse("01/03/2024 10:00"), f.parse("01/03/2024 23:00")));
        assertEquals(0, DateDif.dateDif(f.parse("05/03/2024 10:00"), f.parse("01/03/2024 10:00")));
        assertEquals(0, DateDif.dateDif("bad", "01/03/2024", "dd/MM/yyyy"));
        assertEquals(f.parse("29/02/2024 00:00"),
                DateDif.calcDate(f.parse("31/01/2024 00:00"), DateDif.ADD, DateDif.BULAN, 1));
        assertEquals(f.parse("30/12/2023 00:00"),
                DateDif.calcDate(f.parse("01/01/2024 00:00"), "subtract", DateDif.HARI, 2));
        assertEquals("Jumat", DateDif.getDayNameInd(f.parse("01/03/2024 00:00")));
        assertEquals("5 Maret 2024", DateDif.getIndonesiaFormat(f.parse("05/03/2024 00:00")));
        assertEquals(1, DateDif.compareDate(f.parse("01/03/2024 23:00"), f.parse("02/03/2024 01:00")));
        assertEquals(29, DateDif.getLastDay(f.parse("10/02/2024 00:00")));
    }
}
