/*
 * Frame that switches between windowed and full-screen by two separate mechanisms, each with its
 * own state fields. setFullscreen saves the windowed state in the old* fields, rebuilds the frame
 * undecorated and hands it to the default screen device, or maximizes it where full-screen is
 * unsupported. setFullScreenMode, called by the ALT+SHIFT+ENTER binding, does the same with the
 * restore* fields and takes the device from the frame's own graphics configuration. It does
 * nothing on Mac and drops overlapping calls until a queued EDT task finishes the switch.
 */
package com.galdenix.lib.swing;

import com.galdenix.lib.OSInfo;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BFullscreenFrame extends JFrame {

    private static Logger logger = LoggerFactory.getLogger(BFullscreenFrame.class);

    private boolean fullscreen;
    private boolean oldUndecorated;
    private int oldExtendedState;
    private Rectangle oldBound;
    private int oldWindowDecorationStyle;
    /**
     * The two masks are distinct bits, so adding them equals combining them with OR.
     */
    private final KeyStroke ALT_SHIFT_ENTER = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
            InputEvent.ALT_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK);

    public BFullscreenFrame() {
        super();
        initToggleFullscreenAction();
    }

    public BFullscreenFrame(String title) {
        super(title);
        initToggleFullscreenAction();
    }

    private void initToggleFullscreenAction() {
        AbstractAction toggleFullscreenAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Flips toggleFullscreen and asks setFullScreenMode for that state.
                toggleFullscreen = !toggleFullscreen;
                setFullScreenMode(toggleFullscreen);
            }
        };

        // WHEN_IN_FOCUSED_WINDOW lets the keystroke fire whichever component in the frame has
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ALT_SHIFT_ENTER, "ALT-SHIFT-ENTER");
        getRootPane().getActionMap().put("ALT-SHIFT-ENTER", toggleFullscreenAction);
        toggleFullscreen = false;
        // fullscreen starts false, so this call returns at once and leaves the frame untouched.
        setFullscreen(toggleFullscreen);
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        // Asking for the current state does nothing, so repeated calls cannot overwrite the saved
        // windowed state.
        if (isFullscreen() == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;

        if (fullscreen) {
            // Format lama
            oldExtendedState = getExtendedState();
            oldBound = getBounds();
            oldUndecorated = isUndecorated();
            oldWindowDecorationStyle = getRootPane().getWindowDecorationStyle();
        }
        // The frame is hidden so it is not seen while its decoration and size are rebuilt.
        setVisible(false);
        // Hanya agar bisa di "setUndecorated" saat "Visible"
        removeNotify();
        // A frame that started undecorated stays undecorated after leaving.
        setUndecorated(isFullscreen() || oldUndecorated);
        // Full screen shows no look-and-feel decoration; leaving restores the saved style.
        getRootPane().setWindowDecorationStyle(isFullscreen() ? JRootPane.NONE : oldWindowDecorationStyle);

        final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice device = environment.getDefaultScreenDevice();
        if (device != null && device.isFullScreenSupported()) {
            // Passing null hands the screen back and returns the frame to a normal window.
            device.setFullScreenWindow(isFullscreen() ? this : null);
        } else {
            // Fallback when full-screen is not supported
            setExtendedState(isFullscreen() ? MAXIMIZED_BOTH : oldExtendedState);
        }

        final Rectangle newBound;
        if (isFullscreen()) {
            // Only the fallback below applies this: entering takes the usable desktop area,
            // leaving takes the saved bounds.
            newBound = environment.getMaximumWindowBounds();
        } else {
            newBound = oldBound;
        }
        invalidate();
        validate();
        repaint();
        if (device == null || !device.isFullScreenSupported()) {
            // Fallback when full-screen is not supported
            setPreferredSize(newBound.getSize());
            setBounds(newBound);
        }
        // Showing the frame again makes it displayable with the new decoration.
        setVisible(true);
    }

    /**
     * toggleFullscreen holds the keystroke's last request; isFullScreenMode is the state
     * setFullScreenMode last applied.
     */
    private boolean toggleFullscreen = false;
    private boolean isFullScreenMode = false;

    public boolean isFullScreenMode() {
        return isFullScreenMode;
    }

    public void setFullScreenMode(boolean fullScreenMode) {
        if (isFullScreenMode == fullScreenMode) {
            return;
        }
        // Guard against concurrent full-screen transitions
        if (isSwitchingFullScreenMode) {
            return;
        }
        // On Mac the whole switch is skipped and isFullScreenMode keeps its value.
        if (!OSInfo.isMac()) {
            isSwitchingFullScreenMode = true;
            /*
             * Record these values only while the frame is not in full-screen mode.
             */
            if (!isFullScreenMode) {
                restoreExtendedState = getExtendedState();
                restoreBounds = getBounds();
                isUndecorated = isUndecorated();
                windowDecorationStyle = getRootPane().getWindowDecorationStyle();
            }
            
            GraphicsDevice device = null;
            GraphicsConfiguration conf = getGraphicsConfiguration();
            if (null != conf) {
                device = conf.getDevice();
                // Leaving full screen outside Windows and Mac first releases the device's
                // full-screen window before the frame is disposed.
                if (isFullScreenMode && device.isFullScreenSupported() && !OSInfo.isMac() && !OSInfo.isWindows()) {
                    try {
                        device.setFullScreenWindow(null);
                    } catch (IllegalArgumentException ex) {
                        // An IllegalArgumentException from the device is logged and the switch
                        // continues.
                        logger.info("", ex);
                    }
                }
            }
            isFullScreenMode = fullScreenMode;
            
            /*
             * The frame is hidden before invoking setUndecorated() and
             * setExtendedState(), for full-screen and restore mode both.
             */
            if (OSInfo.isWindows()) {
                setVisible(false);
            } else {
                setVisible(false);
            }
            // dispose makes the frame non-displayable, which setUndecorated requires;
            // setVisible(true) below makes it displayable again.
            dispose();
            setUndecorated(isFullScreenMode || isUndecorated);
            getRootPane().setWindowDecorationStyle(isFullScreenMode ? JRootPane.NONE : windowDecorationStyle);
            
            // Pre-store bounds
            final boolean updateBounds = !isFullScreenMode;
            // forcedBounds gets the saved window bounds when leaving. When entering outside
            // Windows, it gets the configuration's screen bounds, or the usable desktop area if
            // there is no configuration.
            if (updateBounds || isFullScreenMode() && !OSInfo.isWindows()) {
                if (updateBounds) {
                    forcedBounds = restoreBounds;
                } else {
                    if (null != conf) {
                        forcedBounds = conf.getBounds();
                    } else {
                        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
                        forcedBounds = ge.getMaximumWindowBounds();
                    }
                }
            }
            
            // Windows always takes the maximized-state path here, never the device's full-screen
            // window.
            if (null != device && device.isFullScreenSupported() && !OSInfo.isWindows()) {
                device.setFullScreenWindow(isFullScreenMode ? this : null);
            } else {
                setExtendedState(isFullScreenMode ? JFrame.MAXIMIZED_BOTH : restoreExtendedState);
            }
            if (OSInfo.isWindows()) {
                setVisible(true);
                // Layout, repaint and, when leaving, restoring the saved bounds run after the
                // frame is shown. The switching flag is cleared last, so the next request is
                // accepted only then.
                SwingUtilities.invokeLater(() -> {
                    invalidate();
                    validate();
                    repaint();
                    if (updateBounds) {
                        setPreferredSize(restoreBounds.getSize());
                        setBounds(restoreBounds);
                    }
                    isSwitchingFullScreenMode = false;
                });
            } else {
                setVisible(true);
                SwingUtilities.invokeLater(() -> {
                    invalidate();
                    validate();
                    repaint();
                    isSwitchingFullScreenMode = false;
                });
            }
        }
    }

    /**
     * Set at the start of a switch and cleared in the queued EDT task.
     */
    private boolean isSwitchingFullScreenMode;
    /**
     * The restore* fields hold the windowed state and are recorded only while not in full screen,
     * so re-entering does not overwrite them.
     */
    private int restoreExtendedState;
    private Rectangle restoreBounds;
    private Rectangle forcedBounds;
    private boolean isUndecorated;
    private int windowDecorationStyle;
}
