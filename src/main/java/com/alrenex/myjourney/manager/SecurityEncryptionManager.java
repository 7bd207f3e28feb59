/*
 * Turns a string into Base64 text of its AES ciphertext, using a fixed key held in the class.
 */
package com.alrenex.myjourney.manager;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityEncryptionManager {
    /**
     * These 16 ASCII characters give 16 UTF-8 bytes, which makes an AES-128 key.
     */
    private static final byte[] KEY = "MyJourneyAesKey1".getBytes(StandardCharsets.UTF_8);

    public static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        // The input is taken as UTF-8 and padded up to whole 16-byte blocks, so a 5-byte input
        // yields 16 bytes of ciphertext and 24 Base64 characters. NO_WRAP keeps line breaks out of
        // the text, and a null input throws NullPointerException.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
