package com.nd.log.logreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A short description of the active network for the log report: type, subtype and extra info,
 * e.g. "MOBILE/LTE/cmnet"; null when no network is active.
 */
public class NetworkInfoUtil {

    public static String getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(info.getTypeName());
        if (info.getSubtypeName() != null && info.getSubtypeName().length() > 0) {
            builder.append('/').append(info.getSubtypeName());
        }
        if (info.getExtraInfo() != null) {
            builder.append('/').append(info.getExtraInfo());
        }
        return builder.toString();
    }
}
