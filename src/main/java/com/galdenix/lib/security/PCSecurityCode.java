package com.galdenix.lib.security;

/**
 * Security code bound to this PC (CodeConstants.PC_CODE).
 */
public class PCSecurityCode implements SecurityCode {
}
