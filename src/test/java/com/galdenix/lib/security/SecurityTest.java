/*
 * Checks the security helpers: GenerateSN serials for a product name and number, the format of
 * ChallengeCode, Encrypt undoing itself with the same key, and SecurityCodeFactory's lookup by
 * kind.
 */
package com.galdenix.lib.security;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SecurityTest {

    @Test
    void serialValidatesAndChangedOneDoesNot() {
        GenerateSN gen = GenerateSN.getInstance();
        String sn = gen.Generate("BEEPOS", 1234);
        assertTrue(gen.isValidSN("BEEPOS", sn));
        assertEquals(1234, gen.getNoUrut("BEEPOS", sn));
        // Either choice differs from sn's first character, so the changed serial always differs
        // from sn.
        char c = sn.charAt(0) == 'A' ? 'B' : 'A';
        assertFalse(gen.isValidSN("BEEPOS", c + sn.substring(1)));
        assertFalse(gen.isValidSN("OTHER", sn));
        assertFalse(gen.isValidSN("BEEPOS", "XXXX-YYYY-ZZZZ"));
    }

    @Test
    void challengeCodeHasThreeParts() throws Exception {
        String code = ChallengeCode.getCode();
        // Five hex digits, the login name, five hex digits.
        assertTrue(code.matches("[0-9a-f]{5}-" + System.getProperty("user.name") + "-[0-9a-f]{5}"), code);
    }

    @Test
    void encryptTwiceGivesTextBack() {
        String secret = new Encrypt("rahasia 123", "key").encrypt();
        assertNotEquals("rahasia 123", secret);
        assertEquals("rahasia 123", new Encrypt(secret, "key").encrypt());
    }

    @Test
    void factoryHandsOutOneCodePerKind() {
        assertTrue(SecurityCodeFactory.createSecurityCode(CodeConstants.PC_CODE) instanceof PCSecurityCode);
        // The same kind gives back the same instance; an unknown kind gives null.
        assertSame(SecurityCodeFactory.createSecurityCode("DG"), SecurityCodeFactory.createSecurityCode("DG"));
        assertNull(SecurityCodeFactory.createSecurityCode("XX"));
    }
}
