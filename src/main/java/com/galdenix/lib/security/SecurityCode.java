package com.galdenix.lib.security;

/**
 * A kind of security code that SecurityCodeFactory hands out by its code (CodeConstants).
 */
public interface SecurityCode {
}
