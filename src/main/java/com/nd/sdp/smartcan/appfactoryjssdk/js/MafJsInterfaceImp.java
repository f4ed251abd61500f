/*
 * Exposes two key/value storage calls and one host lookup to JavaScript running in the web view.
 * The two storage methods check the same component and key fields, join them into one preferences
 * key, and read or write a string through one shared SharedPreferencesUtil. They answer
 * synchronously with a message built by ProtocolUtils. The host lookup runs asynchronously and
 * reports through the context's success or fail callbacks instead of a return value.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.text.TextUtils;

import com.nd.android.smartcan.network.dns.DnsOptimizer;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.net.InetAddress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MAF Utils 提供通用能力，如本地存储键值对、通过域名获取IP地址列表
 *
 */
public class MafJsInterfaceImp implements IJsModule {

    public MafJsInterfaceImp(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public static final String TAG = "MafJsInterfaceImp";
    /**
     * Created with the application context at construction time, so AppFactory must already hold
     * that context whenever this module is instantiated; both storage methods go through this one
     * instance.
     */
    private SharedPreferencesUtil mSharedPreferencesUtils = new SharedPreferencesUtil(AppFactory.instance().getApplicationContext());

    public static final String MODULE_NAME = "Maf-Utils";

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    /**
     * MAF JS 设置本地存储方法
     *
     * @param iNativeContext 与WebView适配的接口对象
     *
     * @param data JS端传过来的参数 eg: {"component":"SDP_CAN","key":"name","value":"Java"}
     * component为组件名称，key为键值，value为存储值
     *
     * @return 存储成功或失败的信息
     */
    @JsMethod(sync = true)
    public String setLocalValue(INativeContext iNativeContext,JSONObject data) {
        String nativeValue = "";
        if (data == null) {
            Logger.w(TAG, "param is null");
            nativeValue = ProtocolUtils.getErrorMessage(false,"param is null");
            return  nativeValue;
        }
        // optString yields an empty string for an absent field, so a missing component or key is
        // caught by the emptiness checks below, and an absent value is stored as an empty string.
        String component = data.optString("component");
        String key = data.optString("key");
        String value = data.optString("value");


        if (TextUtils.isEmpty(component)){
            nativeValue = ProtocolUtils.getErrorMessage(false,"com param  is null");
            return nativeValue;
        }

        if (TextUtils.isEmpty(key)){
            nativeValue = ProtocolUtils.getErrorMessage(false,"key param  is null");
            return nativeValue;
        }
        // The stored key is component, a dot, then key: {"component":"SDP_CAN","key":"name"}
        // writes under "SDP_CAN.name", and getLocalValue must build the same string to read it
        // back. Because either part may itself contain a dot, component "a.b" with key "c" and
        // component "a" with key "b.c" share one entry.
        boolean result = mSharedPreferencesUtils.putString(component + "." + key, value);
        // A false result from putString becomes a generic error message with no further detail.
        if (result) {
            nativeValue = ProtocolUtils.getSuccessMessage(true);
        } else {
            nativeValue = ProtocolUtils.getErrorMessage(false,"unknow resson");
        }
        return nativeValue;
    }

    /**
     * MAF JS 获得本地存储数据方法
     *
     * @param iNativeContext 与WebView适配的接口对象
     *
     * @param data JS端传过来的参数 eg: {component":"SDP_CAN","key":"name"}
     * component为组件名称，key为键值。
     *
     * @return 获取成功时包含 value 的信息，否则为失败信息
     */
    @JsMethod(sync = true)
    public String getLocalValue(INativeContext iNativeContext,JSONObject data) {
        String nativeValue = "";
        if (data == null) {
            Logger.w(TAG, "param is null");
            nativeValue = ProtocolUtils.getErrorMessage(false,"param is null");
            return  nativeValue;
        }

        String component = data.optString("component");
        String key = data.optString("key");


        if (TextUtils.isEmpty(component)){
            nativeValue = ProtocolUtils.getErrorMessage(false,"com param  is null");
            return nativeValue;
        }

        if (TextUtils.isEmpty(key)){
            nativeValue = ProtocolUtils.getErrorMessage(false,"key param  is null");
            return nativeValue;
        }
        // An unknown key reads as the empty default, so the reply is still a success and cannot be
        // told apart from a stored empty value.
        String result = mSharedPreferencesUtils.getString(component + "." + key, "");
        nativeValue = ProtocolUtils.getSuccessMessage(true,"value",result);
        return nativeValue;
    }

    /**
     * MAF JS 通过host获取其对应的IP地址列表，结果通过 context 回调
     *
     * @param context 与WebView适配的接口对象
     *
     * @param data JS端传过来的参数 eg: {host:"www.baidu.com"}
     * host为域名
     */
    @JsMethod(sync = false)
    public void getIpByHost(INativeContext context, JSONObject data) {
        String jsString ;
        if(data == null){
            Logger.w(TAG, "param is null");
            jsString = ProtocolUtils.getErrorMessage(false,"param is null");
            // Errors go back through context.fail because this asynchronous method has no return
            // value to carry them.
            context.fail(jsString);
            return;
        }
        String httpHost = data.optString("host");
        if (TextUtils.isEmpty(httpHost)){
            jsString = ProtocolUtils.getErrorMessage(false,"host param  is null");
            context.fail(jsString);
            return;
        }

        InetAddress[] inetAddresses = DnsOptimizer.getBetterHostByName(httpHost);
        JSONArray jsonArray = new JSONArray();
        try {
            int i = 0;
            // Each address is written as its textual IP at the next index (0, 1, 2 and so on), so
            // the JSON array keeps the resolver's order; an empty address array still yields a
            // success message.
            for (InetAddress address : inetAddresses) {
                jsonArray.put(i++, address.getHostAddress());
            }
            jsString = ProtocolUtils.getSuccessMessage("result",jsonArray);
            context.success(jsString);
        } catch (JSONException e) {
            Logger.w(TAG,e.getMessage());
            jsString = ProtocolUtils.getErrorMessage(false,"JSONException" + e.getMessage());
            context.fail(jsString);
        }

    }
}
