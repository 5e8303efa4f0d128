package com.galdenix.lib.util;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Turns an image into ESC/P printer bytes.
 */
public class LogoImageUtil {

    /**
     * The image scaled to widthDots and sent as 24-dot double-density bit-image lines (ESC * 33),
     * with the line spacing set to 24 dots (ESC 3 24) and put back after (ESC 2). A dot is printed
     * where the pixel is darker than middle grey.
     */
    public static byte[] decodeBitmap(BufferedImage image, int widthDots) {
        int height = Math.max(1, image.getHeight() * widthDots / image.getWidth());
        BufferedImage scaled = new BufferedImage(widthDots, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = scaled.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, widthDots, height);
        g.drawImage(image, 0, 0, widthDots, height, null);
        g.dispose();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{27, '3', 24}, 0, 3);
        for (int top = 0; top < height; top += 24) {
            out.write(new byte[]{27, '*', 33, (byte) (widthDots & 0xFF), (byte) (widthDots >> 8)}, 0, 5);
            for (int x = 0; x < widthDots; x++) {
                for (int band = 0; band < 3; band++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int y = top + band * 8 + bit;
                        if (y < height && dark(scaled.getRGB(x, y))) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write('\r');
            out.write('\n');
        }
        out.write(new byte[]{27, '2'}, 0, 2);
        return out.toByteArray();
    }

    private static boolean dark(int rgb) {
        int r = (rgb >> 16) & 0xFF;
        int g = (rgb >> 8) & 0xFF;
        int b = rgb & 0xFF;
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }
}
