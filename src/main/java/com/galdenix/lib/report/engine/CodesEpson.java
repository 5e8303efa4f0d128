package com.galdenix.lib.report.engine;

import com.galdenix.lib.util.LogoImageUtil;

import java.awt.image.BufferedImage;

/**
 * Epson ESC/P: an image as 24-dot bit-image lines (see LogoImageUtil), 240 dots wide unless a
 * subclass says otherwise.
 */
public class CodesEpson extends Codes {

    @Override
    public int getImageWidth() {
        return 240;
    }

    @Override
    public byte[] transImage(BufferedImage image) {
        return LogoImageUtil.decodeBitmap(image, getImageWidth());
    }
}
