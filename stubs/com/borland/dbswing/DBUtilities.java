/*
 * STAND-IN for Borland dbSwing, which no registry serves: written from this library's calls
 * only, on javax.swing.
 */
package com.borland.dbswing;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public class DBUtilities {
    /** The frame that holds the component, or null. */
    public static Frame getFrame(Component component) {
        if (component instanceof Frame) {
            return (Frame) component;
        }
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, component);
    }
}
