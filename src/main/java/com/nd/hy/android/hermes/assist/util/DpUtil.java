package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.math.BigDecimal;

/**
 * Helpers of the lesson screens; the network check and the login dialog are AssistUtil's.
 */
public final class DpUtil {

    /** Asks a tourist to sign in or register before going on. */
    public static void showLoginDialog(FragmentManager manager) {
        AssistUtil.showLoginDialog(manager);
    }

    public static boolean isNetworkAvailable(Context context) {
        return AssistUtil.isNetworkAvailable(context);
    }

    /** A price as text without trailing zeros: "19.90" is "19.9", "20.0" is "20". */
    public static String formatPrice(String price) {
        return new BigDecimal(price).stripTrailingZeros().toPlainString();
    }

    /** A price in fen as yuan text: 1990 is "19.9". */
    public static String formatPrice(int price) {
        return formatPrice(BigDecimal.valueOf(price, 2).toPlainString());
    }
}
