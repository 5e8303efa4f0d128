package com.galdenix.lib;

import java.util.Arrays;

/**
 * Holds a String array and answers whether a given text is one of its entries.
 */
public class BArrayString {

    private final String[] values;

    public BArrayString(String[] values) {
        this.values = values;
    }

    public boolean isExist(String value) {
        return Arrays.asList(values).contains(value);
    }
}
