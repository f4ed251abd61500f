/*
 * Shows a short toast through the application context, so it can be called without an activity at
 * hand.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.widget.Toast;

import com.nd.hy.android.hermes.frame.base.AppContext;

public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(CharSequence msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
