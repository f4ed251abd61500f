/*
 * Builds JSON log entries and records them through DataCollection.log. logEvent merges a snapshot
 * of cached device and network details, stored under the key sysInfo, with the caller's fields,
 * serializes the result with the shared Jackson mapper and echoes it to logcat. logRequestError
 * assembles fields from a failed request before passing them to logEvent: response headers,
 * status, raw body, stack trace, and the request URL and headers.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.device.DeviceInfo;
import com.nd.smartcan.commons.util.helper.ContextHelper;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * <p>file：EventUtil.java</p>
 * <p>：日志提交工具类</p>
 */
public class EventUtil {

    /**
     * Shared across calls and guarded by the EventUtil class lock, which getSysInfo and logEvent
     * both hold.
     */
    private static Map<String, Object> sysInfo = null;

    public static synchronized Map<String, Object> getSysInfo(Context context) {
        // Identity fields are filled only on the first call and only when that call has a context;
        // if the first context is null, they stay absent for later calls too.
        if (null == sysInfo) {
            sysInfo = new HashMap<String, Object>();
            if (null != context) {
                sysInfo.put("appName", DeviceInfo.getAppName(context));
                sysInfo.put("model", DeviceInfo.getModel());
                sysInfo.put("deviceId", ContextHelper.getDeviceId(context));
                sysInfo.put("versionName", DeviceInfo.getVersionName(context));
                sysInfo.put("versionCode", DeviceInfo.getVersionCode(context));
            }

        }
        // Language, IP and network state are rewritten on each call, so the cached map reflects
        // the most recent call.
        sysInfo.put("defaultLanguage", DeviceInfo.getLanguage2());
        sysInfo.put("ip", ContextHelper.getIp());
        if (null != context) {
            sysInfo.put("network", DeviceInfo.getNetworkType(context));
            sysInfo.put("isNetworkAvailable",
                    ContextHelper.isNetworkAvailable(context));
        }
        return sysInfo;
    }

    public static void logEvent(Context context, String traceName,
            String eventName, Map<String, Object> eventInfo) {
        if (null != eventInfo) {
            Map<String, Object> map = new HashMap<String, Object>();
            synchronized (EventUtil.class) {
                // The copy is taken under the same lock getSysInfo uses, so another thread cannot
                // change the shared map mid-copy, and later refreshes leave this entry unchanged.
                map.put("sysInfo", new HashMap<String, Object>(getSysInfo(context)));
            }
            // Caller fields are added after sysInfo, so a caller key named sysInfo replaces the
            // device details.
            map.putAll(eventInfo);
            String logJson = toJson(map);
            DataCollection.log(context, traceName, eventName, logJson);
            Log.e(eventName, logJson);
        }
    }

    public static void logRequestError(Context context, String traceName,
            String funcName, Map<String, Object> requestMsg, Exception e,
            ClientResource resource) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        if (null != e) {
            //1、resMap and rawBody
            if (e instanceof ResourceException) {
                Map<String, Object> resMap = new HashMap<String, Object>();
                // Headers and status are available only when the ResourceException wraps a
                // PerformException that carries a response.
                if (e.getCause() != null
                        && e.getCause() instanceof PerformException) {
                    HttpResponse response = ((PerformException) e.getCause())
                            .getResponse();
                    if (response != null) {
                        resMap.put("header",
                                Arrays.asList(response.getAllHeaders()));
                        resMap.put("status", response.getStatusLine());
                    }
                }
                final ExtraErrorInfo extraErrorInfo = ((ResourceException) e)
                        .getExtraErrorInfo();
                if (null != extraErrorInfo) {
                    resMap.put("body", extraErrorInfo.getRawBody());
                }
                resultMap.put("response", resMap);
            }

            resultMap.put("error", Log.getStackTraceString(e));
        }

        //2、request
        if (resource != null) {
            Map<String, Object> request = new HashMap<String, Object>();
            request.put("url", resource.getUrl2());
            request.put("headers", resource.getHeaders());
            resultMap.put("request", request);
        }

        //3、reqeustMsg
        if (null != requestMsg) {
            // requestMsg is merged last, so its keys override response, error or request entries
            // with the same name.
            resultMap.putAll(requestMsg);
        }

        logEvent(context, traceName, funcName, resultMap);

    }

    private static String toJson(Map<String, Object> map) {
        // On a serialization failure, the message is logged and an empty string is returned, which
        // logEvent still records.
        String json = "";
        try {
            json = JsonData.getMapper().writeValueAsString(map);
        } catch (JsonProcessingException e) {
            Log.e("EventUtil", e.getMessage());
        }
        return json;
    }
}
