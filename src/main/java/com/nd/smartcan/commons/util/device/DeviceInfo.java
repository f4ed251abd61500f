/*
 * Static helpers that report app and device facts: the app label, version code and name through
 * ContextHelper, the default locale's language, the device model, and a network type string.
 * getNetworkType reads the active network from ConnectivityManager. For a connected mobile network
 * with no default proxy, it passes the network subtype to getMobileNetworkName.
 */
package com.nd.smartcan.commons.util.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.helper.ContextHelper;

import java.util.Locale;

public final class DeviceInfo {

    public static String getAppName(Context context) {
        // labelRes is 0 when the app label is a literal rather than a string resource, and
        // getString then throws Resources.NotFoundException.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /**
     * @return versionCode of this app
     */
    public static int getVersionCode(Context context) {
        return ContextHelper.getVersionCode(context);
    }

    /**
     * @return versionName of this app
     */
    public static String getVersionName(Context context) {
        return ContextHelper.getVersionName(context);
    }

    public static String getLanguage2() {
        // Returns the ISO 639 language code of the default locale, e.g. "en", without the country.
        return Locale.getDefault().getLanguage();
    }


    /**
     * 获取设备型号
     *
     * @return string
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getNetworkType(Context context) {
        // Returned when the connectivity service is unavailable, no network is active, or the
        // active network is not connected.
        String netState = "disconnect";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return netState;
            }
            
            if (info.isConnected()) {

                // Type names are compared ignoring case; any other connected type, such as
                // ETHERNET, yields "unknown".
                if ("WIFI".equalsIgnoreCase(info.getTypeName())) {
                    return "wifi";
                } else if ("MOBILE".equalsIgnoreCase(info.getTypeName())) {
                    // check apn proxy
                    if (TextUtils.isEmpty(Proxy.getDefaultHost())) {
                        return getMobileNetworkName(info.getSubtype());
                    } else {
                        // not support proxy
                        return "";
                    }

                } else {
                    return "unknown";
                }

            }
        }

        return netState;
    }

    /**
     * Maps a TelephonyManager NETWORK_TYPE subtype to a name; any subtype not listed falls to
     * "unknown".
     */
    public static String getMobileNetworkName(int type) {
        String netState;
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netState = "";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                netState = "";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                netState = "";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                netState = "";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                netState = "";
                break;
            default:
                netState = "unknown";
                break;

        }
        return netState;
    }

}
