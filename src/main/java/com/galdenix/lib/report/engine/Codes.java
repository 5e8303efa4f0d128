package com.galdenix.lib.report.engine;

import java.awt.image.BufferedImage;

/**
 * The command set of a text printer: how an image is sent to it, and how wide in dots.
 */
public abstract class Codes {

    public abstract int getImageWidth();

    public abstract byte[] transImage(BufferedImage image);
}
