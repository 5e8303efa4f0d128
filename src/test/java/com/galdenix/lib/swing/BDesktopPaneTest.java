/*
 * Paints a desktop pane into an offscreen image and reads pixel colours to see where the wallpaper
 * lands in each layout: the wallpaper is red and the background blue, so each pixel shows which
 * one covered it. The last test checks that the scrolling desktop grows its preferred size to hold
 * a frame moved past its edge.
 */
package com.galdenix.lib.swing;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;

class BDesktopPaneTest {

    /**
     * A solid red image, so any red pixel in the output came from the wallpaper.
     */
    private static BufferedImage wall(int width, int height) {
        BufferedImage wall = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = wall.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return wall;
    }

    /**
     * A 40×20 wallpaper on an 80×60 pane, painted straight through paintComponent with no window.
     */
    private BufferedImage paint(String layout) {
        BDesktopPane pane = new BDesktopPane(wall(40, 20));
        pane.setBackground(Color.BLUE);
        pane.setImageLayOut(layout);
        pane.setSize(80, 60);
        BufferedImage out = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D og = out.createGraphics();
        pane.paintComponent(og);
        og.dispose();
        return out;
    }

    private boolean red(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) == Color.RED.getRGB();
    }

    @Test
    void wallpaperPaintsInEachLayout() {
        // DEFAULT covers the top-left corner only: (1,1) is red, while (50,30) lies past the 40×20
        // image.
        BufferedImage def = paint(BDesktopPane.DEFAULT);
        assertTrue(red(def, 1, 1));
        assertFalse(red(def, 50, 30));
        BufferedImage stretch = paint(BDesktopPane.STRETCH);
        assertTrue(red(stretch, 1, 1) && red(stretch, 78, 58));
        // Centred, 40×20 sits at (20,20) to (59,39), covering (40,30) but not (5,5).
        BufferedImage center = paint("center");
        assertTrue(red(center, 40, 30));
        assertFalse(red(center, 5, 5));
        // Scaled by min(80/40, 60/20) = 2 to 80×40 and centred from y 10 to 49, so (1,30) and
        // (78,30) are red and (40,5) is not.
        BufferedImage scale = paint(BDesktopPane.SCALE);
        assertTrue(red(scale, 1, 30) && red(scale, 78, 30));
        assertFalse(red(scale, 40, 5));
        // A layout name the pane does not know paints no wallpaper.
        assertFalse(red(paint("OTHER"), 1, 1));
    }

    @Test
    void scaledWallpaperFitsAPaneWiderThanItIs() {
        BScrollDesktopPane pane = new BScrollDesktopPane(wall(40, 30));
        pane.setBackground(Color.BLUE);
        pane.setImageLayOut(BScrollDesktopPane.SCALE);
        pane.setSize(80, 30);
        BufferedImage out = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D og = out.createGraphics();
        pane.paintComponent(og);
        og.dispose();
        // 40x30 scaled to 40x30 and centred: blue at both sides, red in the middle, top to bottom
        assertTrue(red(out, 40, 0) && red(out, 40, 29));
        assertFalse(red(out, 5, 15) || red(out, 75, 15));
    }

    @Test
    void scrollDesktopGrowsToHoldAMovedFrame() {
        BScrollDesktopPane desktop = new BScrollDesktopPane();
        JScrollPane scroll = new JScrollPane(desktop);
        scroll.setSize(300, 200);
        JInternalFrame frame = new JInternalFrame("Kasir");
        frame.setBounds(0, 0, 100, 80);
        desktop.add(frame);
        frame.setLocation(700, 500);
        scroll.validate();
        // The preferred size reaches the frame's far corner: 700 + 100 by 500 + 80.
        assertEquals(new Dimension(800, 580), desktop.getPreferredSize());
        assertTrue(scroll.getHorizontalScrollBar().isVisible() && scroll.getVerticalScrollBar().isVisible());
    }
}
