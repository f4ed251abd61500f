/*
 * Computes MD5 digests and returns them as 32-character lowercase hexadecimal strings. The String
 * overload hashes the string's platform-default-charset bytes through the byte overload. A null
 * byte array, or an MD5 algorithm that is not available, yields null instead of an exception.
 */
package com.nd.smartcan.commons.util.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.nd.smartcan.commons.util.log.LogUtil;

public class Md5Util {

    /**
     * 获取字符串的md5哈希值
     */
    public static String md5(String data) {

        String strMD5value = null;
        byte[] bytesData = data.getBytes();
        strMD5value = md5(bytesData);
        return strMD5value;
    }

    /**
     * 获取字节数组的md5哈希值
     */
    public static String md5(byte[] bytesData) {
        String strMD5value = null;
        if (bytesData == null || bytesData.equals("")) {
            return strMD5value;
        }

        StringBuffer strBuffer = new StringBuffer("");
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            LogUtil.warn("MD5", e.getMessage() + "");
            return strMD5value;
        }
        msgDigest.update(bytesData);
        byte[] bytmd5Value = msgDigest.digest();

        for (int i = 0; i < bytmd5Value.length; i++) {
            // Bytes are signed, so negatives are shifted into 0..255: byte -1 becomes 255 and
            // prints "ff". Values below 16 get a leading zero, so 10 prints "0a" and every byte
            // contributes exactly two digits.
            int intTem = bytmd5Value[i];
            if (intTem < 0) {
                intTem += 256;
            }
            if (intTem < 16) {
                strBuffer.append("0");
            }

            strBuffer.append(Integer.toHexString(intTem));
        }

        strMD5value = strBuffer.toString();
        return strMD5value;
    }
}
