/*
 * Keys that SecurityCodeFactory uses to choose a SecurityCode implementation, plus a device type
 * name.
 */
package com.galdenix.lib.security;

public interface CodeConstants {

    public static final String PC_CODE = "PC";
    public static final String DONGLE_CODE = "DG";
    public static final String DEVICE_TYPE = "DESKTOP";
}
