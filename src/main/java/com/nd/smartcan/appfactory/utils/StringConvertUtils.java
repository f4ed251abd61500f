package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import java.util.Map;

/**
 * 处理事件的页面地址：${key} 换成事件参数中的值
 */
public final class StringConvertUtils {
    private StringConvertUtils() {
    }

    public static String parseHandlerUrl(HandlerEventInfo info, MapScriptable params) {
        String url = info.getHandlerEventDealWithMethod();
        if (url == null || params == null) {
            return url;
        }
        for (Object o : params.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            url = url.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return url;
    }
}
