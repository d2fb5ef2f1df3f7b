/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and renders the 16-byte digest as 32
 * lower-case hex digits.
 */
package com.fendatro.advert.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a text (UTF-8) as 32 lower-case hex digits.
 */
public class MD5 {

    public static String getMD5String(String text) {
        return toHex(digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns a signed byte into 0-255 so %02x prints exactly two digits, e.g. -1
            // becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
