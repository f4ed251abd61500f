package com.nd.smartcan.appfactory.script.webkit.utils;

import android.content.Context;
import android.content.Intent;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;

/**
 * 网页页面的启动参数
 */
public final class WebViewUtils {
    public static final String KEY_URL = "url";
    /** local:// 页面所属组件 */
    public static final String KEY_COMPONENT_ID = "component_id";

    private WebViewUtils() {
    }

    /**
     * http/https 原样打开；online:// 以 http:// 打开；local://组件id/路径 打开组件目录中的文件。
     *
     * @return 是否得到可打开的地址
     */
    public static boolean setStartIntentExtra(Context context, PageUri pageUri, Intent intent) {
        String url = toLoadUrl(context, pageUri);
        if (url == null) {
            return false;
        }
        intent.putExtra(KEY_URL, url);
        if ("local".equals(pageUri.getProtocol())) {
            intent.putExtra(KEY_COMPONENT_ID, pageUri.getPlugin());
        }
        return true;
    }

    static String toLoadUrl(Context context, PageUri pageUri) {
        String protocol = pageUri.getProtocol();
        String url = pageUri.getPageUrl();
        if ("http".equals(protocol) || "https".equals(protocol)) {
            return url;
        }
        String rest = url.substring(url.indexOf("://") + 3);
        if ("online".equals(protocol)) {
            return "http://" + rest;
        }
        if ("local".equals(protocol)) {
            String plugin = pageUri.getPlugin();
            String path = rest.length() > plugin.length() ? rest.substring(plugin.length()) : "";
            return "file://" + ProtocolUtils.getDataDir(context, plugin) + path;
        }
        return null;
    }
}
