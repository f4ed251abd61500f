/*
 * Encrypts and decrypts strings with AES under a key name built from a package name, a class name
 * and an optional suffix, so callers that pass the same three strings get the same key. Ciphertext
 * travels as a hex string. Neither method throws on bad input: an empty key, empty data or a
 * SecurityException is logged and an empty string is returned. Callers can therefore tell failure
 * from success only by comparing results.
 */
package com.nd.uc.authentication.util;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.security.AES;
import com.nd.smartcan.commons.util.security.SecurityUtil;

/**
 * 数据加密工具
 */
public final class DataEncryptionUtils {

    /**
     * 加密字符串，通过包名、类名、后缀构建key
     * @param packageName 包名
     * @param className 类名
     * @param suffix 后缀，可以为空
     * @param data 待加密的字符串
     * @return 加密后字符串
     */
    public static String encrypt(String packageName, String className, String suffix, String data) {
        String key = buildKeyName(packageName, className, suffix);
        String encryptStr = "";
        if (TextUtils.isEmpty(key)) {
            Logger.w("DataEntryptionUtils", "key should be set!");
        } else if (TextUtils.isEmpty(data)) {
            Logger.w("DataEntryptionUtils", "data is null!");
        } else {
            try {
                // The AES output bytes are turned into hex text so they can be kept in a text
                // column.
                encryptStr = SecurityUtil.toHexString(AES.encrypt(key, data));
            } catch (com.nd.smartcan.commons.util.security.SecurityException e) {
                Logger.w("DataEntryptionUtils", e.getMessage());
            }
        }

        return encryptStr;
    }

    /**
     * 解密字符串，对应相同入参可以解密
     * @param packageName 包名
     * @param className 类名
     * @param suffix 后缀，可以为空
     * @param data 待解密的字符串
     * @return 解密后字符串
     */
    public static String decrypt(String packageName, String className, String suffix, String data) {
        String key = buildKeyName(packageName, className, suffix);
        String decryptStr = "";
        if (TextUtils.isEmpty(key)) {
            Logger.w("DataEntryptionUtils", "key should be set!");
        } else if (TextUtils.isEmpty(data)) {
            Logger.w("DataEntryptionUtils", "data is null!");
        } else {
            try {
                // Reverses encrypt: hex text goes back to bytes and then through AES, and the
                // plain bytes become a String in the platform default charset.
                decryptStr = new String(AES.decrypt(key, SecurityUtil.convertHexString(data)));
            } catch (com.nd.smartcan.commons.util.security.SecurityException e) {
                Logger.w("DataEntryptionUtils", e.getMessage());
            }
        }

        return decryptStr;
    }

    /**
     * Returns an empty name when packageName or className is empty, which makes encrypt and
     * decrypt return an empty string. Example: packageName "a.b.c", className "X" and suffix "s"
     * give "a.X.b.c.s"; packageName "app" with no dot and no suffix gives "app.X".
     */
    private static String buildKeyName(String packageName, String className, String suffix) {
        String keyName = "";

        if (TextUtils.isEmpty(packageName)) {
            Logger.w("DataEntryptionUtils", "packageName is null");
        } else if (TextUtils.isEmpty(className)) {
            Logger.w("DataEntryptionUtils", "className is null");
        } else {
            // 在包名第一层之后插入类名
            int index = packageName.indexOf(".");
            StringBuilder builder = new StringBuilder();
            if (index >= 0) {
                builder.append(packageName.substring(0, index));
                builder.append(".").append(className);
                // The substring from index keeps the leading dot, so the rest joins as ".b.c" in
                // the example above.
                builder.append(packageName.substring(index, packageName.length()));
            } else {
                builder.append(packageName).append(".").append(className);
            }

            if (!TextUtils.isEmpty(suffix)) {
                builder.append(".").append(suffix);
            }

            keyName = builder.toString();
        }

        return keyName;
    }
}
