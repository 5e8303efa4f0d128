package com.galdenix.lib.abstraction;

import java.awt.Font;

import javax.swing.UIManager;

/**
 * Look-and-feel resources shared by the library's controls.
 */
public class BUIResources {

    /** The look and feel's font for combo boxes, or Dialog 12 when it has none. */
    public static Font getDefaultFont() {
        Font font = UIManager.getFont("ComboBox.font");
        return font != null ? font : new Font("Dialog", Font.PLAIN, 12);
    }
}
