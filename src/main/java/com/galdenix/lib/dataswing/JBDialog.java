package com.galdenix.lib.dataswing;

import java.awt.Frame;

/**
 * The look-up dialog of a picker with a String id (see JBLookupDialog).
 */
public class JBDialog extends JBLookupDialog<String> {

    public JBDialog() {
        this(null, "");
    }

    public JBDialog(Frame owner, String title) {
        super(owner, title);
    }
}
