/*
 * Stand-in for the maker's separate "umeng tool" library (com.nd.hy.android.umengtool), which is
 * not in this project: forwards the page life cycle to the Umeng analytics SDK.
 */
package com.nd.hy.android.umengtool.agent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public final class UmengAgent {

    private UmengAgent() {
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
