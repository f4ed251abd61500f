/*
 * Shows toasts for the UC screens. Both overloads use the application context, so the toast is
 * tied to the application rather than to the activity that asked for it.
 */
package com.nd.sdp.uc.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * UC 组件的提示。
 */
public final class GlobalToast {

    private GlobalToast() {
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context.getApplicationContext(), text, duration).show();
    }
}
