/*
 * Decrypts Base64 text with DES in CBC mode with PKCS5 padding and a fixed 8-byte IV, and returns
 * the UTF-8 plaintext, or null when any step fails.
 */
package com.mh.utils.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Crypto {
    private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";
    private static final byte[] IVPARAMETERSPEC = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    /**
     * Uses the class's built-in key; see the two-argument overload for the steps.
     */
    public static String decode(String text) {
        return decode(text, "CHANGEME");
    }

    public static String decode(String text, String key) {
        try {
            byte[] encryptedData = Base64.decode(text, Base64.DEFAULT);
            // DESKeySpec uses only the first 8 bytes of the key's default-charset bytes and throws
            // when there are fewer, which ends in the catch below.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec iv = new IvParameterSpec(IVPARAMETERSPEC);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] plainText = cipher.doFinal(encryptedData);
            return new String(plainText, "utf-8");
        } catch (Exception ex) {
            // Bad Base64, a short or wrong key and bad padding all end here.
            return null;
        }
    }
}
