/*
 * Binds to UcService and keeps the resulting IUcService proxy in one static volatile field that
 * every caller in the process shares. bindToService must succeed, and its connection callback must
 * have fired, before refreshToken, updateServerTime or getCurrentUser can reach the service. Until
 * then, and after an unbind or a disconnect, the two callback methods report onError at once and
 * getCurrentUser returns null. getCurrentUser rebuilds a CurrentUser and its MacToken from the
 * JSON string the service returns.
 */
package com.nd.smartcan.accountclient.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.uc.authentication.model.MacToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;

/**
 * 非主进程访问主进程账号服务（{@link UcService}）的客户端：绑定服务后，经 {@link IUcService}
 * 刷新 token、更新服务器时间、读取当前账号。
 */
public final class UcServiceClient {

    private static final String TAG = "UcServiceClient";

    private static volatile IUcService sService;

    private UcServiceClient() {
    }

    /** 一次绑定的凭据，解绑时交回 */
    public static final class ServiceToken {
        /**
         * Both are kept because unbindService has to be called on the context that bound, with the
         * same connection object.
         */
        private final Context mContext;
        private final ServiceConnection mConnection;

        ServiceToken(Context context, ServiceConnection connection) {
            mContext = context;
            mConnection = connection;
        }
    }

    public static ServiceToken bindToService(Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Called on the main thread once binding completes, not inside bindService, so
                // sService can still be null right after bindToService returns.
                sService = IUcService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sService = null;
            }
        };
        // On a false result no token is returned, so a later unbindFromService call with it does
        // nothing.
        if (context.bindService(new Intent(context, UcService.class), connection, Context.BIND_AUTO_CREATE)) {
            return new ServiceToken(context, connection);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.mContext.unbindService(token.mConnection);
            // Cleared here because onServiceDisconnected is not called when the client unbinds
            // itself.
            sService = null;
        }
    }

    public static void refreshToken(IUcCallback callback) {
        try {
            if (sService != null) {
                sService.refreshToken(callback);
            } else {
                callback.onError();
            }
        } catch (RemoteException e) {
            LogUtil.warn(TAG, "refreshToken:" + e.getMessage());
            notifyError(callback);
        }
    }

    public static void updateServerTime(IUcCallback callback) {
        try {
            if (sService != null) {
                sService.updateServerTime(callback);
            } else {
                callback.onError();
            }
        } catch (RemoteException e) {
            LogUtil.warn(TAG, "updateServerTime:" + e.getMessage());
            notifyError(callback);
        }
    }

    private static void notifyError(IUcCallback callback) {
        try {
            // Catches every Exception, so a failing callback is logged instead of escaping from
            // refreshToken or updateServerTime.
            callback.onError();
        } catch (Exception e) {
            LogUtil.warn(TAG, "onError:" + e.getMessage());
        }
    }

    /** 主进程的当前账号；未登录或服务未连上时为 null */
    public static CurrentUser getCurrentUser() {
        if (sService == null) {
            return null;
        }
        try {
            String json = sService.getCurrentUser();
            // TextUtils.isEmpty covers both null and an empty string, so neither reaches the JSON
            // parser.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject o = new JSONObject(json);
            MacToken macToken = new MacToken();
            macToken.setAccessToken(o.optString("access_token"));
            // Both timestamps use getString and then a parse, so a missing key or a value not in
            // UC_TIME_FORMAT fails the whole read and yields null. Missing fields read with
            // optString simply become empty strings.
            macToken.setExpireAt(UCManagerConstant.UC_TIME_FORMAT.parse(o.getString("access_token_expires_at")));
            macToken.setRefreshToken(o.optString("refresh_token"));
            macToken.setMacKey(o.optString("mac_key"));
            macToken.setMacAlgorithm(o.optString("mac_algorithm"));
            macToken.setCurrentTime(UCManagerConstant.UC_TIME_FORMAT.parse(o.getString("server_time")));
            CurrentUser currentUser = new CurrentUser();
            // account_id is read as a string and parsed; a non-numeric value throws
            // NumberFormatException, which the catch turns into null.
            currentUser.setUserInfo(new User(Long.parseLong(o.getString("account_id"))));
            currentUser.setMacToken(macToken);
            // optLong gives 0 when login_time is absent.
            currentUser.setLoginTime(o.optLong("login_time"));
            if (o.has("tp_platform_type")) {
                // Only the platform type is restored; the app key of the rebuilt ThirdLoginParam
                // stays null.
                currentUser.setTPLoginParam(new ThirdLoginParam.LoginParamBuilder()
                        .setPlatFormType(o.getString("tp_platform_type")).build());
            }
            if (o.has("user_items")) {
                // user_items is a comma-separated id list: "12,34" adds 12 and 34 to the
                // associated users, but an empty element, as in "12,,34", fails Long.parseLong and
                // discards the whole user.
                for (String uid : TextUtils.split(o.getString("user_items"), ",")) {
                    currentUser.getAssociateUsers().add(Long.parseLong(uid));
                }
            }
            return currentUser;
        } catch (RemoteException | JSONException | ParseException | NumberFormatException e) {
            LogUtil.warn(TAG, "getCurrentUser:" + e.getMessage());
            return null;
        }
    }
}
