package com.nd.smartcan.commons.util.helper;

import android.content.Context;

import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the maker's commons library class of the same name: dp/px conversion, app
 * version, device ids, reading a text file and the shared preferences wrapper.
 */
public final class Tools {

    private Tools() {
    }

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        return ContextHelper.getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return ContextHelper.getVersionName(context);
    }

    public static String getPhoneIMEIorESN(Context context) {
        return ContextHelper.getImei(context);
    }

    /** The hardware address of the first interface that has one, as hex pairs, or "". */
    public static String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces
        }
        return "";
    }

    public static SharedPreferencesUtil getSharedPreferencesUtil(Context context) {
        return ContextHelper.getPreferences(context);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String getFileString(String path) {
        File f = new File(path);
        if (!f.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(f);
            try {
                byte[] buf = new byte[(int) f.length()];
                int off = 0;
                int n;
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
                return new String(buf, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
