package com.galdenix.lib.i18n;

/**
 * A class whose texts come from the message bundles: user interface, business logic and library
 * messages, by key.
 */
public interface ResourceGetter {
    String getResourcesUI(String key);

    String getResourcesBL(String key);

    String getResourcesLib(String key);
}
