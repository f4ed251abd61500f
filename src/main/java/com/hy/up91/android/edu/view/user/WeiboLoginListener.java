/*
 * Receives the result of a Weibo OAuth authorization and passes a usable access token on to the
 * login screen. onComplete parses the token from the returned bundle. A valid session goes through
 * loginWithToken, which hands only the token to AucLoginActivity's third-party login under the
 * name "weibo". An invalid session, a cancel or an SDK exception is shown in a toast.
 * userInfoListener separately reads the nickname from a user-info response.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboLoginListener implements WeiboAuthListener {
    private Context context;
    private final String tag = WeiboLoginListener.class.getSimpleName();
    /**
     * Holds the token from the most recent onComplete, even when its session was not valid.
     */
    Oauth2AccessToken authToken;
    private String screenName;
    /**
     * An empty response is ignored. A missing screen_name key yields an empty string, and the
     * warning toast appears only when the context is an AucLoginActivity.
     */
    private RequestListener userInfoListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject userJson = new JSONObject(response);
                    // nick
                    screenName = userJson.optString("screen_name", "");
                    if ((Activity) context instanceof AucLoginActivity
                            && (screenName == null || screenName.trim().equals(""))) {
                        Toast.makeText(context, "获取昵称失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onWeiboException(WeiboException error) {
            Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    public WeiboLoginListener(Context context) {
        this.context = context;
    }


    @Override
    public void onCancel() {
        Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete(Bundle bundle) {
        authToken = Oauth2AccessToken.parseAccessToken(bundle);
        if (authToken.isSessionValid()) {
            loginWithToken(authToken.getToken(), authToken.getExpiresTime(), authToken.getUid());
        } else {
            // The failure toast adds the bundle's code only when one is present.
            String code = bundle.getString("code");
            String message = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

    }

    private void loginWithToken(String token, long expires, String uid) {
        Log.d(tag, "expiresin=" + expires + "   uid=" + uid);
        // Login goes ahead only with a non-empty token and uid, a positive expiry and an
        // AucLoginActivity context. Otherwise the call does nothing beyond logging.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid) && expires > 0 && context instanceof
                AucLoginActivity) {
            Log.d(tag, "expiresin=" + expires + "   uid=" + uid);
            ((AucLoginActivity) context).loginWithThirdParty("weibo", token);
        }


    }


    @Override
    public void onWeiboException(WeiboException e) {
        Log.d(tag, "login sina fialure WeiboException");
        Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
