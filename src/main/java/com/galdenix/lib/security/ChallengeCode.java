/*
 * Builds a machine code once per run from the MAC address reported by NetworkInfo and the
 * user.name system property. Every later getCode call returns the same text. The code is two
 * five-character slices of the MAC's MD5 hash placed around the user name, joined by dashes.
 */
package com.galdenix.lib.security;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class ChallengeCode {
    private String MyID;
    private String Code;
    private static ChallengeCode challengeCode;
    public static String getCode() throws NoSuchAlgorithmException, UnsupportedEncodingException, IOException {
        if (challengeCode == null) {
            challengeCode = new ChallengeCode();
            challengeCode.Parse(); 
        }
        return challengeCode.getChallengeCode();
    }
    
    private void GenerateID() throws IOException {
        String mac = NetworkInfo.getMACAddress();
        MyID = mac;
    }

    private void Parse() throws NoSuchAlgorithmException, UnsupportedEncodingException, IOException {
        GenerateID();
        // The slices are characters 8 to 12 and 18 to 22 of the hash, giving the shape
        // AAAAA-user-BBBBB; the hash is computed twice from the same input.
        Code = Hash.getMD5_Hash(MyID).substring(8, 13)+"-"
                +System.getProperty("user.name")+"-"
                +Hash.getMD5_Hash(MyID).substring(18, 23);
    }

    private String getChallengeCode() {
        return Code;
    }
}
