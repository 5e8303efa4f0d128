/*
 * XORs each character of the text with the key, repeating the key as needed; applying it again
 * with the same key restores the text.
 */
package com.galdenix.lib.security;

public class Encrypt {
    
    private final char[] string;
    private final char[] key;

    public Encrypt(String str, String key) {
        this.string = str.toCharArray();
        this.key = key.toCharArray();
    }
    
    public String encrypt() {
        for (int i = 0; i < string.length;i++) {
            // This changes the stored array, so a second encrypt call on the same object returns
            // the original text. An empty key with non-empty text throws ArithmeticException from
            // the modulo.
            string[i] ^= key[i % key.length];
        }
        
        return String.valueOf(string);
    }
}
