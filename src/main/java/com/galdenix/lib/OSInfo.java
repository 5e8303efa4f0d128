/*
 * Reads os.name lower-cased, empty when unset, on every call and matches its prefix, so an unknown
 * system makes all three checks false.
 */
package com.galdenix.lib;

/**
 * Tells the operating system from the os.name system property.
 */
public class OSInfo {

    private static String osName() {
        return System.getProperty("os.name", "").toLowerCase();
    }

    public static boolean isMac() {
        return osName().startsWith("mac");
    }

    public static boolean isWindows() {
        return osName().startsWith("windows");
    }

    public static boolean isLinux() {
        return osName().startsWith("linux");
    }
}
