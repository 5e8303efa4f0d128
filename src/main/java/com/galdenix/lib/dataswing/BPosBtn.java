package com.galdenix.lib.dataswing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * A flat POS button filled with its default colour, its pressed colour while pressed and its
 * roll-over colour under the mouse, with rounded corners if set.
 */
public class BPosBtn extends JButton {

    private Color defaultColor = Color.DARK_GRAY;
    private Color pressedColor = Color.GRAY;
    private Color rollOverColor = Color.LIGHT_GRAY;
    private boolean roundedCorner;

    public BPosBtn() {
        setContentAreaFilled(false);
        setFocusPainted(false);
        setBorderPainted(false);
        setRolloverEnabled(true);
        setForeground(Color.WHITE);
    }

    public void setDefaultColor(Color color) {
        defaultColor = color;
        repaint();
    }

    public void setPressedColor(Color color) {
        pressedColor = color;
    }

    public void setRollOverColor(Color color) {
        rollOverColor = color;
    }

    public void setRoundedCorner(boolean rounded) {
        roundedCorner = rounded;
        repaint();
    }

    /** The colour the button is filled with now. */
    public Color getFillColor() {
        ButtonModel model = getModel();
        return model.isPressed() ? pressedColor : model.isRollover() ? rollOverColor : defaultColor;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(getFillColor());
        int arc = roundedCorner ? Math.min(getWidth(), getHeight()) / 2 : 0;
        g2.fillRoundRect(0, 0, getWidth(), getHeight(), arc, arc);
        g2.dispose();
        super.paintComponent(g);
    }
}
