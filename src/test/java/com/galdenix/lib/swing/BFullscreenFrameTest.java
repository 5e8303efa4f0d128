/*
 * Turns a BFullscreenFrame's full-screen mode on and off on a real display, checking that it
 * becomes undecorated and then gets back its decoration and size. It also checks that
 * setFullscreen ends off after being turned on and then off.
 */
package com.galdenix.lib.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

class BFullscreenFrameTest {

    @Test
    void togglesFullScreen() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
        BFullscreenFrame frame = new BFullscreenFrame("test");
        SwingUtilities.invokeAndWait(() -> {
            frame.setBounds(10, 10, 300, 200);
            frame.setVisible(true);
            frame.setFullScreenMode(true);
        });
        // An empty task queued behind the switch lets events the switch posted run before the
        // checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(frame.isFullScreenMode());
        assertTrue(frame.isUndecorated());
        assertTrue(frame.isVisible());
        SwingUtilities.invokeAndWait(() -> frame.setFullScreenMode(false));
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isFullScreenMode());
        assertFalse(frame.isUndecorated());
        // Leaving full screen restores the 300×200 size the frame had before entering it.
        assertEquals(new Rectangle(10, 10, 300, 200).getSize(), frame.getSize());
        SwingUtilities.invokeAndWait(() -> {
            frame.setFullscreen(true);
            frame.setFullscreen(false);
        });
        assertFalse(frame.isFullscreen());
        frame.dispose();
    }
}
