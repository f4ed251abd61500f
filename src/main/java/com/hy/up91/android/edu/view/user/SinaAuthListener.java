/*
 * Receives Weibo SDK authorization callbacks and turns a valid session into a login on the hosting
 * AucLoginActivity, using the configured app key and platform "sinawb". Cancels, invalid sessions
 * and SDK exceptions each end in a toast. A separate RequestListener parses a JSON reply for
 * screen_name, stores it in a field, and warns when it is blank.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新浪授权事件监听
 */
public class SinaAuthListener implements WeiboAuthListener {
    private final String TAG = SinaAuthListener.class.getSimpleName();
    private Context context;
    private RequestListener userInfoListener = new RequestListener() {
        @Override
        public void onComplete(String content) {
            if (!TextUtils.isEmpty(content)) {
                try {
                    JSONObject object = new JSONObject(content);
                    // optString supplies "" for a missing key, so a reply without screen_name
                    // takes the blank-name toast path.
                    screenName = object.optString("screen_name", "");

                    if ((Activity) context instanceof AucLoginActivity && (screenName == null || screenName.trim().equals(""))) {
                        Toast.makeText(context, "获取昵称失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };
    private String screenName;

    /**
     * 构造方法
     *
     * @param context
     */
    public SinaAuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
    }

    Oauth2AccessToken accessToken;

    @Override
    public void onComplete(Bundle values) {
        // A session that is not valid shows "授权失败", with the returned code appended when the
        // bundle has a non-empty "code".
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            //accessToken
            loginThirdParty(accessToken.getToken(), accessToken.getExpiresTime(), accessToken.getUid());
        } else {
            String code = values.getString("code");
            String message = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    private void loginThirdParty(String token, long expire, String uid) {
        // Login goes ahead only with a non-empty token and uid, an expiry above 0, and an
        // AucLoginActivity context; in any other case nothing happens and no message is shown.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            if (expire > 0) {
                if (context instanceof AucLoginActivity) {
                    ((AucLoginActivity) context).loginThirdPlatform2(uid, AppConfig.weiboAppKey, "sinawb", token);
                }
            }
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // The log line and toast are the only handling; the auth state is left unchanged.
        Log.d(TAG, "login sina fialure WeiboException");
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();

    }

}
