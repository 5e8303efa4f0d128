/*
 * Tests DateTimeFormatter and MonthYearFormatter through a Variant: parsing, formatting back,
 * blank and null input, and texts they must refuse with IllegalArgumentException.
 */
package com.galdenix.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.borland.dx.dataset.Variant;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

class FormatterTest {

    @Test
    void dateTimeFormatterParsesFormatsAndRefuses() throws Exception {
        DateTimeFormatter f = new DateTimeFormatter();
        Variant v = new Variant();
        f.parse("01/03/2024 10:30:00", v);
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse("01/03/2024 10:30:00").getTime(), v.getDate().getTime());
        assertEquals("01/03/2024 10:30:00", f.format(v));
        // An ISO date without a time is accepted as well and gets midnight.
        f.parse("2024-03-05", v);
        assertEquals("05/03/2024 00:00:00", f.format(v));
        f.parse("  ", v);
        assertTrue(v.isNull());
        assertEquals("", f.format(v));
        assertThrows(IllegalArgumentException.class, () -> f.parse("besok", new Variant()));
        // The 31st of February is refused rather than rolled into March, so the parsing is strict.
        assertThrows(IllegalArgumentException.class, () -> f.parse("31/02/2024 10:00:00", new Variant()));
    }

    @Test
    void monthYearFormatterRoundTrips() throws Exception {
        MonthYearFormatter f = new MonthYearFormatter();
        Variant v = new Variant();
        v.setDate(java.sql.Date.valueOf("2024-03-17"));
        String text = f.format(v);
        Variant back = new Variant();
        f.parse(text, back);
        // Only the month and year survive the round trip, so the 17th comes back as the 1st.
        assertEquals(java.sql.Date.valueOf("2024-03-01"), back.getDate());
        f.parse(null, back);
        assertTrue(back.isNull());
        assertThrows(IllegalArgumentException.class, () -> f.parse("13/2024", new Variant()));
    }
}
