/*
 * STAND-IN for org.mdi.nunn.swing.MDIDesktopPane, which no registry serves: a JDesktopPane that
 * grows to hold its internal frames, so that the scroll pane around BScrollDesktopPane reaches
 * them as they are moved or resized.
 */
package org.mdi.nunn.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JDesktopPane;
import javax.swing.JViewport;

public class MDIDesktopPane extends JDesktopPane {

    private final ComponentAdapter relayout = new ComponentAdapter() {
        @Override
        public void componentMoved(ComponentEvent e) {
            revalidate();
        }

        @Override
        public void componentResized(ComponentEvent e) {
            revalidate();
        }
    };

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        super.addImpl(comp, constraints, index);
        comp.addComponentListener(relayout);
    }

    /** The area that holds every frame, and at least the visible part of the scroll pane. */
    @Override
    public Dimension getPreferredSize() {
        Rectangle all = new Rectangle();
        if (getParent() instanceof JViewport) {
            all.setSize(((JViewport) getParent()).getExtentSize());
        }
        for (Component c : getComponents()) {
            all.add(c.getBounds());
        }
        return all.getSize();
    }
}
