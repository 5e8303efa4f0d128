package com.galdenix.lib.dataswing;

import javax.swing.JToolBar;

/**
 * The tool bar of a data-entry form, holding the form's edit state.
 */
public class JBToolbar extends JToolBar {

    private final BdbState state = new BdbState();

    public BdbState getState() {
        return state;
    }
}
