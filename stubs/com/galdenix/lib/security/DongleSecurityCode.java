/*
 * STAND-IN: the security dongle is a device that is not here; this plain class only lets
 * SecurityCodeFactory hand out its type (CodeConstants.DONGLE_CODE).
 */
package com.galdenix.lib.security;

public class DongleSecurityCode implements SecurityCode {
}
