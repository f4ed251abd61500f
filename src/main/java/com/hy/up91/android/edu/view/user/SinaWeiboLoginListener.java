/*
 * Receives the Sina Weibo SDK's authorization callbacks for a login screen and turns a successful
 * authorization into a third-party login request. onComplete parses the returned Bundle into
 * accessToken; a valid session passes token, expiry and uid to loginWithSinaToken, which forwards
 * them to the hosting AucLoginActivity. Invalid sessions, cancellation and SDK exceptions each
 * show a Toast through the stored context. A separate RequestListener parses a user-info JSON
 * response into screenName.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.Config;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboLoginListener implements WeiboAuthListener {

    private final String tag = SinaWeiboLoginListener.class.getSimpleName();
    private Context context;
    Oauth2AccessToken accessToken;
    private String screenName;

    /**
     * Reads "screen_name" from a user-info JSON reply into screenName, defaulting to an empty
     * string. An empty or null response leaves screenName unchanged, and a blank name warns with a
     * Toast only when the context is an AucLoginActivity.
     */
    private RequestListener userInfoListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    screenName = jsonObject.optString("screen_name", "");

                    if ((Activity) context instanceof AucLoginActivity && (screenName == null || screenName.trim().equals(""))) {
                        Toast.makeText(context,
                                "获取昵称失败",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only logged, so screenName keeps its previous value.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context,
                    e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    };

    public SinaWeiboLoginListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        // The token object is kept in the package-visible field, so it outlives this callback.
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            loginWithSinaToken(accessToken.getToken(), accessToken.getExpiresTime(), accessToken.getUid());
        } else {
            // Without a valid session the reply may still carry an authorization code; when it
            // does, the code is appended to the failure text shown in the long Toast.
            String code = values.getString("code");
            String message = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(context, message,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(context,
                "取消登录",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.d(tag, "login sina fialure WeiboException");
        Toast.makeText(context, e.getMessage(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     *  授权成功后，交由登录页用新浪微博账号登录
     * @param token
     * @param expiresIn
     * @param uid
     */
    private void loginWithSinaToken(String token, long expiresIn, String uid) {
        // All four checks must hold or the login is silently skipped; for example, an expiry of 0
        // or a context that is not an AucLoginActivity sends nothing. The activity receives uid,
        // the configured Weibo app key, the platform label "sinawb" and the token, in that order.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && expiresIn > 0 && context instanceof AucLoginActivity) {
            ((AucLoginActivity) context).loginThirdPlatform2(uid, Config.SINA_WEIBO_APP_KEY, "sinawb", token);
        }
    }
}
