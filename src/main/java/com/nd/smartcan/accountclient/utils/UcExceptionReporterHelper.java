/*
 * Puts the trace id into a one-entry map under the key traceId. It passes that map and the
 * exception to EventUtil.logRequestError, together with the application context from
 * AppContextUtils and fixed module and event names.
 */
package com.nd.smartcan.accountclient.utils;

import com.nd.android.smartcan.datacollection.EventUtil;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * UC 请求失败的上报：带上请求的 traceId，交给事件收集（EventUtil）。
 */
public final class UcExceptionReporterHelper {

    private UcExceptionReporterHelper() {
    }

    public static void reportException(String traceId, ResourceException e) {
        Map<String, Object> msg = new HashMap<String, Object>();
        msg.put("traceId", traceId);
        EventUtil.logRequestError(AppContextUtils.getContext(), "uc_component", "UcRequestError", msg, e, null);
    }
}
