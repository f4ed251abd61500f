package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;

public final class AssistUtil {

    private AssistUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Asks a user without an account to log in or register. */
    public static void showLoginDialog(FragmentManager manager) {
        DialogHelper.show(manager, new Jump2LoginOrRegisterDialogFragment(), "jump2_login_or_register");
    }

    /** True until the feature of that name is marked as shown to the user. */
    public static boolean isNewFeature(Context context, String feature) {
        return !context.getSharedPreferences("new_feature", Context.MODE_PRIVATE).getBoolean(feature, false);
    }

    public static void markFeatureShown(Context context, String feature) {
        context.getSharedPreferences("new_feature", Context.MODE_PRIVATE).edit().putBoolean(feature, true).apply();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A score as shown: without a zero fraction ("85.0" shows "85", "85.5" stays). */
    public static String formatScore(String score) {
        return score.endsWith(".0") ? score.substring(0, score.length() - 2) : score;
    }

    /** The number with at most the given digits after the point (1.2345, 1 gives "1.2"). */
    public static String formatDecimal(double value, int digits) {
        return java.math.BigDecimal.valueOf(value).setScale(digits, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
