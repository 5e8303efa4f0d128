/*
 * STAND-IN for Borland DataExpress, which no registry serves: written from this library's calls
 * only, doing the work on JDBC and in memory.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

/** Turns a Variant of one type into text and back. */
public abstract class VariantFormatter {
    public abstract int getVariantType();

    public abstract void parse(String text, Variant value) throws InvalidFormatException;

    public abstract String format(Variant value);
}
