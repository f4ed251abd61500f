/*
 * Encrypts and decrypts strings for storage with AES, deriving the key from a package name, a
 * class name and an optional suffix. encryptStr and decryptStr both build the key through
 * generationKey, so the same three inputs must be passed to both for a round trip to succeed.
 * Ciphertext travels as a hex string. Every failure, whether missing input or a cipher error, is
 * logged and returned as an empty string rather than thrown.
 */
package com.nd.smartcan.accountclient.com.nd.smartcan.accountfactoryother;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.commons.util.security.AesCipher;
import com.nd.smartcan.commons.util.security.HexUtil;
import com.nd.smartcan.commons.util.security.SecurityException;

/**
 * 数据存储加密、解密
 */
public final class DataEntryptionUtils {

    private static final String TAG = "DataEntryptionUtils";

    private DataEntryptionUtils() { }

    /**
     * 加密数据
     * 由packageName、className和suffix生成密钥
     */
    public static String encryptStr(String packageName, String className, String suffix, String data) {

        String key = generationKey(packageName, className, suffix);

        // An empty key means packageName or className was empty; generationKey has already logged
        // which one.
        if (TextUtils.isEmpty(key)) {
            LogUtil.warn(TAG, "key should be set!");
            return "";
        }

        if (TextUtils.isEmpty(data)) {
            LogUtil.warn(TAG, "data is null!");
            return "";
        }

        try {
            // AesCipher turns the text into encrypted bytes, which are hex-encoded so the result
            // can be stored as text and later passed to decryptStr.
            byte[] encodingValue = AesCipher.encrypt(key, data);
            return HexUtil.bytesToHex(encodingValue);
        } catch (SecurityException e) {
            LogUtil.warn(TAG, e.getMessage());
        }

        // Reached only after a SecurityException, so callers cannot tell a cipher failure from
        // empty input by the return value alone.
        return "";
    }

    /**
     * 解密数据
     * 由packageName、className和suffix生成密钥
     * @param packageName 应用包名
     * @param className 类名
     * @param suffix 密钥后缀
     * @param data 需要解密的数据
     */
    public static String decryptStr(String packageName, String className, String suffix, String data) {

        String key = generationKey(packageName, className, suffix);

        if (TextUtils.isEmpty(key)) {
            LogUtil.warn(TAG, "key should be set!");
            return "";
        }

        if (TextUtils.isEmpty(data)) {
            LogUtil.warn(TAG, "data is null!");
            return "";
        }

        try {
            // data must be the hex text produced by encryptStr with the same key inputs; a
            // different key or altered text surfaces as a SecurityException and yields an empty
            // string.
            byte[] decodingValue = AesCipher.decrypt(key, HexUtil.hexToBytes(data));
            // Bytes are decoded with the platform default charset.
            return new String(decodingValue);
        } catch (SecurityException e) {
            LogUtil.warn(TAG, e.getMessage());
        }

        return "";
    }

    /**
     * 生成密钥
     */
    private static String generationKey(String packageName, String className, String suffix) {

        if (TextUtils.isEmpty(packageName)) {
            LogUtil.warn(TAG, "packageName is null");
            return "";
        }

        if (TextUtils.isEmpty(className)) {
            LogUtil.warn(TAG, "className is null");
            return "";
        }

        // The class name is spliced in after the first package segment. Example: packageName
        // "com.example.app", className "Main" and suffix "v1" give posOfFirstDot 3, so the key is
        // "com" + ".Main" + ".example.app" + ".v1" = "com.Main.example.app.v1". With no dot, "app"
        // and "Main" give "app.Main".
        int posOfFirstDot = packageName.indexOf(".");
        StringBuilder keyBuilder = new StringBuilder();
        if (posOfFirstDot >= 0) {
            keyBuilder.append(packageName.substring(0, posOfFirstDot));
            keyBuilder.append(".").append(className);
            keyBuilder.append(packageName.substring(posOfFirstDot, packageName.length()));
        } else {
            keyBuilder.append(packageName).append(".").append(className);
        }

        // An empty or null suffix adds nothing, so the key then ends with the package tail.
        if (!TextUtils.isEmpty(suffix)) {
            keyBuilder.append(".").append(suffix);
        }

        return keyBuilder.toString();
    }
}
