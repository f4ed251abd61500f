package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device account used for entering without registration: the device id names it and a
 * password is derived from that id.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDevicePassword(Context context) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(
                    (getDeviceId(context) + context.getPackageName()).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
