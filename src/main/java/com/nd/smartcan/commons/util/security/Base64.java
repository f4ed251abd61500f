package com.nd.smartcan.commons.util.security;

/**
 * Base64 解码（标准字母表，忽略换行）
 */
public final class Base64 {

    private Base64() {
    }

    public static byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
