/*
 * STAND-IN for org.mdi.nunn.swing.MDIDesktopPane, which no registry serves: BScrollDesktopPane
 * only needs it to be a JDesktopPane.
 */
package org.mdi.nunn.swing;

import javax.swing.JDesktopPane;

public class MDIDesktopPane extends JDesktopPane {
}
