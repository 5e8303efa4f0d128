/*
 * Converts between text and date Variant values for the dataset layer. parse first tries the
 * Variant's own string conversion, then falls back to a strict dd/MM/yyyy HH:mm:ss pattern, and
 * blank input becomes an unassigned null. format always writes that pattern from the timestamp and
 * gives an empty string for a null value. Both use the one static DateFormat.
 */
package com.galdenix.lib;

import com.borland.dx.dataset.Res;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.InvalidFormatException;
import com.borland.dx.text.VariantFormatter;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateTimeFormatter extends VariantFormatter implements Serializable {
    /**
     * A single static strict instance is shared by every formatter instance.
     */
    private static DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    static { formatter.setLenient(false); }
    
    public int getVariantType() {
        return Variant.DATE;
    }
    
    /**
     * Input is trimmed first. With strict parsing an impossible date such as 31/02/2024 10:00:00
     * fails, and that failure surfaces as an IllegalArgumentException whose text comes from
     * resource entry 0 with the input.
     */
    public void parse(String text, Variant variant) throws InvalidFormatException {
        if (text != null && (text = text.trim()).length() != 0) {            
            try {
                // try the default string conversion first
                variant.setFromString(Variant.DATE, text);
            } catch (Exception ex) {
                // fall back to this formatter's pattern
                if (formatter == null) {
                    // Rebuilds the formatter with the same pattern and strictness if the static
                    // field is null.
                    formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    formatter.setLenient(false);
                }
                try {
                    variant.setDate(formatter.parse(text).getTime());
                } catch (ParseException ex2) {
                    throw new IllegalArgumentException(Res.bundle.format(0, text));
                }
            }
        } else {
            variant.setUnassignedNull();
        }
    }
    
    /**
     * Uses getTimestamp, so the time of day appears in the output.
     */
    public String format(Variant variant) {
        return (variant == null || variant.isNull()) ? ""
            : formatter.format(variant.getTimestamp());
    }
}
