/*
 * Shows short toasts, from a string resource or from plain text; both overloads use LENGTH_SHORT.
 */
package com.nd.module_im.common.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    /**
     * Toast.makeText needs a thread with a Looper, normally the main thread.
     */
    public static void display(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void display(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
