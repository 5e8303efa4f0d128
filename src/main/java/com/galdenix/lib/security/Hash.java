/*
 * Hashes the UTF-8 bytes of a text with MD5 or SHA-1 through one shared helper and returns the
 * digest as lower-case hexadecimal.
 */
package com.galdenix.lib.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of a text (UTF-8), as lower-case hexadecimal.
 */
public class Hash {

    public static String getMD5_Hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return hash("MD5", text);
    }

    public static String getSHA_1_Hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return hash("SHA-1", text);
    }

    private static String hash(String algorithm, String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a negative byte as its unsigned value, so each byte gives exactly two
            // digits: 32 characters for MD5 and 40 for SHA-1.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
