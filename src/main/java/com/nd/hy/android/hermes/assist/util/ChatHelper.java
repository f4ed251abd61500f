/*
 * Keeps the last value handed to trackPage in a static field, each call replacing the one before;
 * openChat only shows a short toast.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.widget.Toast;

import cn.xiaoneng.e.j;

/**
 * 小能客服：记下当前页面（页面跟踪），打开咨询。没有小能 SDK，咨询只能提示不可用。
 */
public final class ChatHelper {

    private static j trackedPage;

    public static void trackPage(j page) {
        trackedPage = page;
    }

    public static void openChat(Context context, String title, long courseId) {
        Toast.makeText(context, "咨询服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
