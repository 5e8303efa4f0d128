package com.galdenix.lib.util;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

/**
 * Finds the window that holds a component.
 */
public class SwingUtil {

    /** The internal frame that holds the component, or null. */
    public static JInternalFrame iFrameForComponent(Component component) {
        return (JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, component);
    }

    /** The dialog that holds the component, or null. */
    public static JDialog dialogForComponent(Component component) {
        return (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, component);
    }
}
