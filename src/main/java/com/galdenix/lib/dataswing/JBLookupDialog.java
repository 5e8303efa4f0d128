package com.galdenix.lib.dataswing;

import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The modal look-up dialog a picker opens, for an id of type T. A program subclasses it with its
 * own list, and calls setSelectedID when the user picks a row; the picker reads getSelectedID as
 * soon as setVisible(true) returns. Shown again, it starts with no selection unless returnToLast
 * is set, which keeps the last one.
 */
public class JBLookupDialog<T> extends JDialog {

    private T selectedID;
    private boolean returnToLast;

    public JBLookupDialog(Frame owner, String title) {
        super(owner, title, true);
    }

    public T getSelectedID() {
        return selectedID;
    }

    /** Picks the id and closes the dialog. */
    public void setSelectedID(T selectedID) {
        this.selectedID = selectedID;
        setVisible(false);
    }

    public boolean isReturnToLast() {
        return returnToLast;
    }

    public void setReturnToLast(boolean returnToLast) {
        this.returnToLast = returnToLast;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible && !returnToLast) {
            selectedID = null;
        }
        super.setVisible(visible);
    }
}
