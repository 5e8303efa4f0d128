package com.galdenix.lib.dataswing;

import java.awt.Frame;

/**
 * The look-up dialog of a picker with a Long id (see JBLookupDialog); null or 0 is no selection.
 */
public class JBDialogLong extends JBLookupDialog<Long> {

    public JBDialogLong() {
        this(null, "");
    }

    public JBDialogLong(Frame owner, String title) {
        super(owner, title);
    }
}
