/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is not
 * in this project: a text encoded as the hex MD5 of its UTF-8 bytes (used for folder names).
 */
package com.nd.hy.android.commons.util.code;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
