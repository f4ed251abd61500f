/*
 * Gives JavaScript three system calls: a synchronous platform query, a synchronous toast, and an
 * asynchronous location lookup. The toast and the location lookup both need the native context to
 * be an Activity, because each posts its work to that Activity's UI thread. The toast replies
 * before its message is shown, while the location result arrives later through the context's
 * success or fail callbacks.
 */
package com.nd.sdp.smartcan.appfactoryjssdk.js;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.smartcan.appfactoryjssdk.utils.LocationHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统模块：平台信息、弹出提示、获取定位
 *
 */
public class SysModule implements IJsModule {

    /** Module Name */
    public static final String MODULE_NAME = "sys,sdp.sys";

    /** Debug Tag */
    private static final String TAG = "SysModule";

    /** Platform Name */
    public static final String PLATFORM_NAME = "Android";

    /**
     * 入参参数错误提示信息
     */
    public static final String ERROR_CONTENT_PARA = "context or param is null";

    public SysModule() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取平台信息，返回Android
     *
     * @param iNativeContext 与WebView适配的接口对象
     * @param data JS端传过来的参数
     * @return 当前平台返回Android, 其他情况返回null
     */
    @JsMethod(sync = true)
    public String getPlatform(INativeContext iNativeContext, JSONObject data) {
        String platformName = null;
        // Both arguments must be non-null even though neither is read; if either is null, the call
        // logs ERROR_CONTENT_PARA and answers null instead of "Android".
        if (iNativeContext != null && data != null) {
            platformName = PLATFORM_NAME;
        } else {
            Logger.w(TAG, ERROR_CONTENT_PARA);
            return null;
        }

        return platformName;
    }

    @Override
    public String getEntryName() {
        return MODULE_NAME;
    }

    @JsMethod(sync = true)
    public String toast(INativeContext iNativeContext, JSONObject data){
        JSONObject result = new JSONObject();
        // A null data object, or a missing, empty or blank-only message such as "   ", skips
        // straight to the failure reply below.
        final String message = data == null ? null : data.optString("message");
        if (null != message && message.trim().length() != 0){
            try {
                final Context context = iNativeContext.getContext();
                // Only an Activity can post to its UI thread here; any other Context also falls
                // through to the failure reply.
                if (context instanceof Activity){
                    ((Activity) context).runOnUiThread(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            Toast.makeText(context,message,Toast.LENGTH_LONG).show();
                        }
                    });
                    // The success reply is returned as soon as the toast is posted, so
                    // {"result":true} does not mean the toast has already appeared.
                    result.put("result", true);
                    return result.toString();
                }
            } catch (JSONException e) {
                Logger.i(TAG, "" + e.getMessage());
            }
        }
        // Shared failure path: {"result":false,"message":"invild param"} covers bad input, a
        // non-Activity context, and a JSONException from the success write.
        try {
            result.put("result", false);
            result.put("message", "invild param");
        } catch (JSONException e) {
            Logger.w(TAG, "toast(),json put失败" + e.getMessage());
        }
        return  result.toString();
    }


    @JsMethod(sync = false)
    public void getLocation(final INativeContext context, JSONObject obj){
        Log.i("FileManager", "================= getLocation ================ " + obj);
        // Callback handed to LocationHelper: a null location becomes a fail call; otherwise the
        // longitude and latitude are sent to success as a JSON object.
        final LocationHelper.LocationResult locationResult = new LocationHelper.LocationResult() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void gotLocation(Location location) {
                if(location == null){
                    Log.w(TAG, "location == null !!!!");
                    context.fail("Cannot get the location!");
                }else{
                    JSONObject param = new JSONObject();
                    try{
                        param.put("longitude", location.getLongitude());
                        param.put("latitude", location.getLatitude());
                    }catch(JSONException e){
                        // Returning here keeps fail and success from both being called for one
                        // request.
                        context.fail("Get Location Fail : " + e.getMessage());
                        return;
                    }

                    context.success(param);
                }
            }
        };

        final Context ctx = context.getContext();
        // LocationHelper is created and started on the Activity's UI thread; without an Activity
        // the request fails at once and the callback is never used.
        if(ctx instanceof Activity){
            ((Activity)ctx).runOnUiThread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    LocationHelper l = new LocationHelper();
                    l.getLocation(ctx, locationResult);
                }
            });
        } else {
            context.fail("Cannot get the location!");
        }
    }
}
