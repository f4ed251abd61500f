package com.nd.smartcan.commons.util.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for the maker's commons library class of the same name: app version, device ids,
 * the local IP address, network state and the shared preferences wrapper.
 */
public final class ContextHelper {

    private static final String PREFERENCES_NAME = "smartcan_context_helper";

    private ContextHelper() {
    }

    public static SharedPreferencesUtil getPreferences(Context context) {
        return new SharedPreferencesUtil(context, PREFERENCES_NAME);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The Android id of the device (empty when there is none). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Apps may no longer read the IMEI: the Android id stands for it. */
    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    /** A random id, for when the device has none. */
    public static String getFallbackId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The first IPv4 address of a non-loopback interface, or "" when there is none. */
    public static String getIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
