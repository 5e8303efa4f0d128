/*
 * Holds one image, loaded from a stream or cleared, and repaints after each change; paintComponent
 * draws it as large as fits, keeping its proportions, centred in the panel.
 */
package com.galdenix.lib.swing;

import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * A component that shows one image, scaled to fit and centred as BDesktopPane's SCALE layout
 * does. An unreadable stream leaves it empty.
 */
public class JBImage extends JPanel {

    protected Image image;

    public Image getImage() {
        return image;
    }

    public void Clear() {
        image = null;
        repaint();
    }

    public void LoadFromStream(InputStream stream) {
        try {
            // ImageIO.read gives null when no reader knows the format, so that case, a null stream
            // and a read error all leave the panel empty.
            image = stream == null ? null : ImageIO.read(stream);
        } catch (IOException ex) {
            image = null;
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (image != null) {
            int iw = image.getWidth(null);
            int ih = image.getHeight(null);
            // The smaller ratio wins so the whole image fits: a 200x100 image in a 400x400 panel
            // gets scale 2 and is drawn 400x200 at (0, 100); small images are enlarged too.
            double scale = Math.min((double) getWidth() / iw, (double) getHeight() / ih);
            int w = (int) (iw * scale);
            int h = (int) (ih * scale);
            g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
        }
    }
}
