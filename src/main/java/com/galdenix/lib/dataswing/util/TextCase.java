/*
 * Case rule for TextDocumentFilter: convert input to upper or lower case, or keep it as typed.
 */
package com.galdenix.lib.dataswing.util;

public enum TextCase {

    UPPER_CASE,
    LOWER_CASE,
    MIXED_CASE//default
}
