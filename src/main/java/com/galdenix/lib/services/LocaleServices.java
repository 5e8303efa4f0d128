package com.galdenix.lib.services;

import com.galdenix.lib.i18n.LocaleInstance;

import java.text.NumberFormat;

/**
 * Formats that follow the library's locale (LocaleInstance).
 */
public class LocaleServices {

    public static NumberFormat getNumberFormat() {
        return NumberFormat.getNumberInstance(LocaleInstance.getInstance().getLocale());
    }
}
