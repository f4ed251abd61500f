/*
 * Bridges QQ login through the Tencent SDK and, as a BroadcastReceiver, turns a received access
 * token into an app login. login() starts the SDK's "all" scope login on the Activity passed to
 * the constructor, and the host must forward onActivityResult to handleActivityResult so the SDK
 * can deliver the outcome to QQLoginListener. onReceive reads the access_token, error and
 * error_description extras that QQWAPLoginActivity broadcasts. It then requests the open id for
 * that token and passes the id and token to AucLoginActivity.loginThirdPlatform2 on the UI thread.
 * release() frees the SDK instance when the host is done.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.UiError;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;

import org.json.JSONObject;

/**
 * QQ授权辅助类
 */
public class QQAuthHelper extends BroadcastReceiver {

    Context context;
    /**
     * 腾讯API接口类
     */

    private Tencent tencent;

    /**
     * 构造方法
     *
     * @param context
     */
    public QQAuthHelper(Context context) {
        // The application context is used for the SDK instance, while the original context is kept
        // because login() casts it to Activity.
        this.context = context;
        // 初始化tencent为QQ对接类
        tencent = Tencent.createInstance(AppConfig.qqAppId, context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收授权返回的数据
        Bundle extras = intent.getExtras();
        // A token and an error are handled independently, so a broadcast carrying both starts the
        // open id request and also shows the error toast.
        final String accessToken = extras.getString("access_token");
        String error = extras.getString("error");
        String errorDescription = extras.getString("error_description");
        // The receiving context must be an AucLoginActivity, because it is cast here and used for
        // both the login call and the toasts.
        final AucLoginActivity activity = (AucLoginActivity) context;
        //获取到了token
        if (accessToken != null) {
            //根据token获取open_id
            TencentOpenAPI.openid(accessToken, new Callback() {

                // Both callbacks post their work through runOnUiThread, so the login call and the
                // toast touch the Activity only on its UI thread.
                @Override
                public void onSuccess(final Object o) {
                    //请求成功时回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            OpenId openId = (OpenId) o;
                            String id = openId.getOpenId();
                            Log.i("@@@", "openId = " + id);
                            activity.loginThirdPlatform2(id, "YOUR_QQ_APP_ID", "qq", accessToken);
                        }
                    });
                }

                @Override
                public void onFail(int errCode,final String msg) {
                    //请求失败时回调
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "OPEN_ID获取失败，导致授权失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            });
        }

        // The toast joins the error code and description on separate lines, for example
        // "授权失败\n错误码: x\n错误信息: y".
        if (error != null) {
            Toast.makeText(activity, "授权失败\n错误码: " + error + "\n错误信息: " + errorDescription, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 登陆
     */
    public void login() {
        // With a valid session it logs out and calls itself again, which relies on logout leaving
        // the session invalid so that the first branch starts a fresh login.
        if (!tencent.isSessionValid()) {//没授权的时候
            tencent.login((Activity) context, "all", new QQLoginListener());
        } else {//已经授权的时候
            //退出登陆
            tencent.logout(context);
            //重新登陆
            login();
        }
    }

    /**
     * 释放资源占用
     */
    public void release() {
        // The null check lets release() be called more than once or before any login without
        // failing.
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

    /**
     * 授权结果处理类
     */
    public class QQLoginListener implements IUiListener {
        /**
         * The SDK result is cast to JSONObject and passed to handleResult, which does nothing here
         * and is protected so it can be overridden.
         */
        @Override
        public void onComplete(Object obj) {
            // 授权成功
            JSONObject object = (JSONObject) obj;
            handleResult(object);
        }

        @Override
        public void onError(UiError arg0) {
            // 授权失败
        }

        /**
         * The outer context is used for the toast because the listener holds no context of its
         * own.
         */
        @Override
        public void onCancel() {
            // 授权取消
            Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
        }

        protected void handleResult(JSONObject result) {
        }
    }

    /**
     * 系统接受到返回结果后,会调用到activity的onActivityResult方法来处理 通过调用tencent.onActivityResult的方法,最后会调用到IUiListener来对具体的返回结果进行处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // This is the only path by which the SDK reaches QQLoginListener after its login screen
        // returns.
        tencent.onActivityResult(requestCode, resultCode, data);
    }
}
