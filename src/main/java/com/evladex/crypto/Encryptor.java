package com.evladex.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of short strings: AES/CBC with a fixed key and IV, so equal input always
 * gives equal output (callers use the result as a lookup key, a file name and a URL part). The
 * cipher text is URL-safe Base64 without padding or line breaks, e.g. only A-Z, a-z, 0-9, '-' and
 * '_'.
 */
public final class Encryptor {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final byte[] KEY = "Evl4dExK3y2O14Ab".getBytes();
    private static final byte[] IV = "Evl4dExIv0000001".getBytes();
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private Encryptor() {
    }

    private static Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }

    /**
     * Encrypts the UTF-8 bytes of plain; a null argument throws.
     */
    public static String encrypt(String plain) throws Exception {
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, BASE64_FLAGS);
    }

    /**
     * Reverses encrypt; text that encrypt did not produce throws.
     */
    public static String decrypt(String encrypted) throws Exception {
        byte[] plain = getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, BASE64_FLAGS));
        return new String(plain, "UTF-8");
    }

    /**
     * Encodes login and password-change credentials the same way encrypt encodes the phone number
     * and password at registration, so both reach the server in one form.
     */
    public static String encode(String plain) throws Exception {
        return encrypt(plain);
    }
}
