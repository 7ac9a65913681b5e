/*
 * Writes an MD5 digest as hex, two digits per byte, high nibble first.
 */
package com.evladex.crypto;

import java.security.MessageDigest;

/**
 * MD5 digest of a string's UTF-8 bytes as 32 lower-case hex digits.
 */
public final class Hasher {
    private Hasher() {
    }

    public static String hash(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // The 0xF mask drops the sign bits of negative bytes, so byte 0xA5 (-91) gives 'a' and
            // then '5'.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
