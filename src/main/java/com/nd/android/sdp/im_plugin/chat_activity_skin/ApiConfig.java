/*
 * Holds one process-wide base URL for the skin API in a mutable static field; setBaseUrl replaces
 * the value that every later getBaseUrl call returns.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin;

import com.nd.sdp.imapp.fix.Hack;

public final class ApiConfig {
    private static String baseUrl = "http://imconfig.debug.example/v1.0/api";

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setBaseUrl(String baseUrl) {
        ApiConfig.baseUrl = baseUrl;
    }
}
