package com.nd.smartcan.commons.util.language;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Stand-in for the maker's commons library class of the same name: string tests, number
 * parsing with defaults, and hashing/encoding of bytes into key strings.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase(Locale.US);
    }

    public static long parseLong(String s) {
        return parseStringToLong(s, 0L);
    }

    public static long parseStringToLong(String s, long def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long toLong(String s) {
        return parseStringToLong(s, 0L);
    }

    public static int toInt(String s, int def) {
        if (isEmpty(s)) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Hex of the MD5 digest of the bytes. */
    public static String hash(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** URL-safe Base64 of the bytes, without padding or line breaks. */
    public static String encodeBytes(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.NO_WRAP | android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING);
    }

    public static String encode(byte[] data) {
        return encodeBytes(data);
    }
}
