package com.galdenix.lib.dataswing;

/**
 * The picker that data.JBSQL filters by: the POS picker with a String key.
 */
public abstract class JBPicker extends JBPickerPOS {
}
