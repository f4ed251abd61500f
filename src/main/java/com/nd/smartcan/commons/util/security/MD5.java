package com.nd.smartcan.commons.util.security;

/**
 * MD5 摘要（十六进制小写），由 Md5Util 计算
 */
public final class MD5 {

    private MD5() {
    }

    public static String getMD5(String data) {
        return Md5Util.md5(data);
    }

    public static String getMD5(byte[] data) {
        return Md5Util.md5(data);
    }
}
