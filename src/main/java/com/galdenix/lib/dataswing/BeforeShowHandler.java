package com.galdenix.lib.dataswing;

/**
 * Runs just before a picker shows its look-up dialog.
 */
public interface BeforeShowHandler {
    void beforeShow();
}
