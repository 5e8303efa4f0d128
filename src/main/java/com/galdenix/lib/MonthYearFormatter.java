/*
 * Converts between text such as "March 2024" and date Variant values. It works like
 * DateTimeFormatter but uses a strict MMMM yyyy pattern, so a parsed value is the first day of the
 * month at midnight.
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

public class MonthYearFormatter extends VariantFormatter implements Serializable {
    /**
     * Has no explicit locale, so month names follow the JVM default locale.
     */
    private static DateFormat formatter = new SimpleDateFormat("MMMM yyyy");
    static { formatter.setLenient(false); }
    
    public int getVariantType() {
        return Variant.DATE;
    }
    
    /**
     * Input is trimmed first, and blank input becomes an unassigned null. A failed strict parse,
     * such as a misspelt month, throws IllegalArgumentException with the resource message.
     */
    public void parse(String stringValue, Variant value) throws InvalidFormatException {
        if (stringValue != null && (stringValue = stringValue.trim()).length() != 0) {            
            try {
                // try the default string conversion first
                value.setFromString(Variant.DATE, stringValue);
            } catch (Exception ex) {
                // fall back to this formatter's pattern
                if (formatter == null) {
                    formatter = new SimpleDateFormat("MMMM yyyy");
                    formatter.setLenient(false);
                }
                try {
                    value.setDate(formatter.parse(stringValue).getTime());
                } catch (ParseException ex2) {
                    throw new IllegalArgumentException(Res.bundle.format(0, stringValue));
                }
            }
        } else {
            value.setUnassignedNull();
        }
    }
    
    /**
     * Only month and year appear in the output; the day and time of the value are dropped.
     */
    public String format(Variant variant) {
        return (variant == null || variant.isNull()) ? ""
            : formatter.format(variant.getDate());
    }
}
