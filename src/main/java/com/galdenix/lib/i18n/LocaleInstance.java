package com.galdenix.lib.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message texts by class and key, from the bundles UIBundle, BLBundle and LibBundle in the
 * class's package, for the locale set here (the default locale unless set). A missing text gives
 * its key.
 */
public class LocaleInstance {

    private static LocaleInstance instance;
    private Locale locale = Locale.getDefault();

    public static synchronized LocaleInstance getInstance() {
        if (instance == null) {
            instance = new LocaleInstance();
        }
        return instance;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public String getMessageUI(Class<?> clazz, String key) {
        return getMessage(clazz, "UIBundle", key);
    }

    public String getMessageBL(Class<?> clazz, String key) {
        return getMessage(clazz, "BLBundle", key);
    }

    public String getMessageLib(Class<?> clazz, String key) {
        return getMessage(clazz, "LibBundle", key);
    }

    private String getMessage(Class<?> clazz, String bundle, String key) {
        try {
            return ResourceBundle.getBundle(clazz.getPackageName() + "." + bundle, locale,
                    clazz.getClassLoader()).getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }
}
