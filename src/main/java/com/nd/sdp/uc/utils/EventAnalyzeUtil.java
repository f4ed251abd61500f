/*
 * Puts the source platform into a MapScriptable under key source_plat and sends it as the event
 * uc_login_success through UcComponentUtils.
 */
package com.nd.sdp.uc.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * UC 组件的数据上报。
 */
public final class EventAnalyzeUtil {

    private EventAnalyzeUtil() {
    }

    /** 上报登录成功及其来源平台 */
    public static void sendLoginEvent(Context context, String sourcePlat) {
        MapScriptable param = new MapScriptable();
        param.put("source_plat", sourcePlat);
        UcComponentUtils.sentDataAnalyticsEvent(context, "uc_login_success", param);
    }
}
