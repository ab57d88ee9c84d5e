package com.selreza.salonmobileapps.util.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values kept in preferences with AES; each value carries its own random IV in
 * front of the cipher text, and the whole is stored as Base64.
 */
public class StringEncryption {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.selreza.salonmobileapps.preferences";
    /**
     * The AES block size; CBC requires an IV of exactly this many bytes.
     */
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV is drawn for each call, so the same text encrypts to a different string each
        // time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
        // Layout is 16 IV bytes followed by the cipher text. Example: 5 bytes of text pad to one
        // 16-byte block, giving 32 bytes, which is 44 Base64 characters.
        byte[] stored = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
        // NO_WRAP keeps the value on one line, and decrypt must decode with the same flag.
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    /**
     * An empty value stands for nothing stored and decrypts to ""; anything else that was not
     * made by encrypt throws.
     */
    public static String decrypt(String storedText) throws Exception {
        if (storedText == null || storedText.length() == 0) {
            return "";
        }
        byte[] stored = Base64.decode(storedText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read back from the first 16 bytes; a stored value shorter than that throws
        // here.
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(stored, 0, IV_LENGTH));
        // A wrong key or damaged text normally fails the padding check and throws.
        return new String(cipher.doFinal(stored, IV_LENGTH, stored.length - IV_LENGTH), UTF8);
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF8));
        // The first 16 bytes of the SHA-256 digest form an AES-128 key. The same seed always gives
        // the same key, so values written in one run decrypt in the next.
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
