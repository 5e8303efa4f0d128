package com.galdenix.lib.util;

import java.awt.image.BufferedImage;

/**
 * Gives the images a program prints on its receipts, such as the "logonota" logo, by key, or
 * null. A program registers one in the default Lookup.
 */
public interface LogoNotaProvider {
    BufferedImage provideImageByKey(String key);
}
