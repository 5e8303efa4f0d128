/*
 * Button with an overlay component drawn on top of it, built on JIDE's DefaultOverlayable. Each
 * constructor creates the inner BOverlayButton from an icon, text, action or text plus icon. init
 * then makes that button the actual component and places the overlay at a SwingConstants location,
 * CENTER when none is given. Listeners are forwarded to the inner button, whose repaint override
 * also repaints the overlay; main shows the setup in a small demo frame.
 */
package com.galdenix.lib.swing;

import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayableUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class BOverlayPanelButton extends DefaultOverlayable {
    /**
     * Assigned in every constructor before init, which depends on it.
     */
    private final BOverlayButton button;
    
    public BOverlayPanelButton(JComponent overlayComponent) {
        this(overlayComponent, SwingConstants.CENTER);
    }
    
    public BOverlayPanelButton(JComponent overlayComponent, int overlayLocation) {
        this.button = new BOverlayButton();
        // The button field must be set before this call, since init registers it as the actual
        // component.
        init(overlayComponent, overlayLocation);
    }
    
    
    public BOverlayPanelButton(Icon icon, JComponent overlayComponent) {
        this(icon, overlayComponent, SwingConstants.CENTER);
    }
    
    public BOverlayPanelButton(Icon icon, JComponent overlayComponent, int overlayLocation) {
        this.button = new BOverlayButton(icon);
        init(overlayComponent, overlayLocation);
    }
    
    public BOverlayPanelButton(String text, JComponent overlayComponent) {
        this(text, overlayComponent, SwingConstants.CENTER);
    }
    
    public BOverlayPanelButton(String text, JComponent overlayComponent, int overlayLocation) {
        this.button = new BOverlayButton(text);
        init(overlayComponent, overlayLocation);
    }
    
    public BOverlayPanelButton(Action action, JComponent overlayComponent) {
        this(action, overlayComponent, SwingConstants.CENTER);
    }
    
    public BOverlayPanelButton(Action action, JComponent overlayComponent, int overlayLocation) {
        this.button = new BOverlayButton(action);
        init(overlayComponent, overlayLocation);
    }
    
    public BOverlayPanelButton(String text, Icon icon, JComponent overlayComponent) {
        this(text, icon, overlayComponent, SwingConstants.CENTER);
    }
    
    public BOverlayPanelButton(String text, Icon icon, JComponent overlayComponent, int overlayLocation) {
        this.button = new BOverlayButton(text, icon);
        init(overlayComponent, overlayLocation);
    }
    
    private void init(JComponent overlayComponent, int overlayLocation) { 
        // The button is the component underneath, and the overlay is laid over it at the given
        // location.
        setActualComponent(button);
        addOverlayComponent(overlayComponent, overlayLocation);
    }

    public void
    addActionListener(final ActionListener actionListener) {
        // Clicks land on the inner button, so listeners are attached there rather than to the
        // overlayable wrapper.
        if (null != button) {
            button.addActionListener(actionListener);
        }
    }
    
    public void
    removeActionListener(final ActionListener actionListener) {
        if (null != button) {
            button.removeActionListener(actionListener);
        }
    }
    
    /**
     * Inner class, so each instance belongs to an enclosing BOverlayPanelButton.
     */
    class BOverlayButton extends JButton {
        public BOverlayButton() {
            super();
        }

        public BOverlayButton(Icon icon) {
            super(icon);
        }

        public BOverlayButton(String text) {
            super(text);
        }

        public BOverlayButton(Action act) {
            super(act);
        }

        public BOverlayButton(String text, Icon icon) {
            super(text, icon);
        }

        
        @Override
        public void repaint(long tm, int x, int y, int width, int height) {
            super.repaint(tm, x, y, width, height);
            OverlayableUtils.repaintOverlayable(this);
        }        
    }
    
    /**
     * Demo: a frame with four edge buttons and the overlay button filling the centre, tagged with
     * a pink "Ctrl+1" label at its top-left corner; clicking the button shows a message dialog.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("Coba BOverlayPanelButton");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(500, 500);
        Container contentPane = frame.getContentPane();
        contentPane.setLayout(new BorderLayout());
        
        JLabel overlayLabel = new JLabel("Ctrl+1");
        // Opaque so the pink background is painted; the empty border pads the text by 5 pixels on
        // each side.
        overlayLabel.setOpaque(true);
        overlayLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
        overlayLabel.setBackground(Color.pink);
        BOverlayPanelButton overlayButton = new BOverlayPanelButton("Button", overlayLabel, SwingConstants.NORTH_WEST);
        overlayButton.addActionListener(e -> JOptionPane.showMessageDialog(frame, "OK !"));
        
        contentPane.add(new JButton("NORTH"), BorderLayout.NORTH);
        contentPane.add(new JButton("SOUTH"), BorderLayout.SOUTH);
        contentPane.add(new JButton("WEST"), BorderLayout.WEST);
        contentPane.add(new JButton("EAST"), BorderLayout.EAST);
        contentPane.add(overlayButton, BorderLayout.CENTER);
        
        frame.setVisible(true);
    }
}
