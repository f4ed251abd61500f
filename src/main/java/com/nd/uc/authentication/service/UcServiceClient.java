/*
 * Binds to UcService and exposes its remote interface through static helpers for token refresh and
 * current-user lookup. connect starts the service, then binds with a ServiceConnectionProxy. When
 * Android reports the connection, the proxy stores the binder as remoteService, which every other
 * method reads, and it clears that field again on disconnect. Binding completes asynchronously, so
 * callers must wait for onServiceConnected (through the optional delegate) before the helpers can
 * reach the service. Until then refreshToken and refreshTokenAsync report failure immediately and
 * getCurrentUser returns null. getCurrentUser turns the service's JSON reply into a CurrentUser
 * holding a MacToken.
 */
package com.nd.uc.authentication.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.uc.authentication.AuthDbSchema;
import com.nd.uc.authentication.CurrentUser;
import com.nd.uc.authentication.model.MacToken;

import java.text.ParseException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UcService辅助类
 */
public class UcServiceClient {


    /**
     * 获取UcService客户端
     */
    public static UcServiceInterface remoteService = null;

    /**
     * 链接缓存
     */
    private static HashMap<Context, ServiceConnectionProxy> boundConnections = new HashMap<Context, ServiceConnectionProxy>();

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 连接服务
     *
     * @param context 应用上下文
     * @return 非空表示绑定成功，绑定失败返回null
     */
    public static ServiceHandle connect(Context context) {
        return connect(context, null);
    }

    /**
     * 连接服务
     *
     * @param context           应用上下文
     * @param connectionToProxy 连接状态更改时的回调函数
     * @return 非空表示绑定成功，绑定失败返回null
     */
    public static ServiceHandle connect(Context context, ServiceConnection connectionToProxy) {
        //创建ContextWrapper客户端
        ServiceHandle result = null;
        // Each call creates a new wrapper, so each connection gets its own key in boundConnections
        // and its own handle, even when the same context connects twice.
        ContextWrapper client = new ContextWrapper(context);

        // The service must be started first because bindService below passes flags 0 rather than
        // BIND_AUTO_CREATE, so the bind only attaches to a service that is already running; the
        // started service also keeps running independently of this binding.
        client.startService(new Intent(client, UcService.class));

        //进行服务连接
        ServiceConnectionProxy proxy = new ServiceConnectionProxy(connectionToProxy);
        // A true result only means the bind request was accepted; remoteService stays null until
        // the proxy's onServiceConnected runs later.
        boolean bind = client.bindService(new Intent().setClass(client, UcService.class), proxy, 0);
        if (bind) {
            // The proxy is recorded under the wrapper, and the returned ServiceHandle holds that
            // same wrapper.
            boundConnections.put(client, proxy);
            result = new ServiceHandle(client);
        } else {
            Log.e("UcServiceClient", "Failed to bind to service");
        }
        return result;
    }

    /**
     * 刷新Token，服务未连接时直接回调失败
     *
     * @param callback 回调
     */
    public static void refreshToken(UcCallback callback) {
        // With no connection yet, the callback fails at once instead of waiting; onFailure can
        // itself throw RemoteException, which is only logged.
        if (remoteService == null)
        {
            try {
                callback.onFailure();
            } catch (RemoteException e) {
                Logger.e("UcServiceClient", "refreshToken:" + e.getMessage());
            }
        }
        else {
            try {
                // If the remote call fails, the callback still receives onFailure, so the caller
                // is not left waiting for a result.
                remoteService.refreshToken(callback);
            } catch (RemoteException e) {
                Logger.e("UcServiceClient", "refreshToken:" + e.getMessage());
                try {
                    callback.onFailure();
                } catch (RemoteException e1) {
                    Logger.e("UcServiceClient", "refreshToken:" + e1.getMessage());
                }
            }
        }
    }

    /**
     * 强制刷新token，服务未连接时直接回调失败
     * @param callback 回调
     */
    public static void refreshTokenAsync(UcCallback callback) {
        if(remoteService == null){
            try {
                callback.onFailure();
            } catch (RemoteException e) {
                Logger.e("UcServiceClient", "refreshToken:" + e.getMessage());
            }
        }else{
            try {
                // Same flow as refreshToken, but asks the service for a forced refresh through
                // forceRefreshToken.
                remoteService.forceRefreshToken(callback);
            } catch (RemoteException e) {
                Logger.e("UcServiceClient", "refreshToken:" + e.getMessage());
                try {
                    callback.onFailure();
                } catch (RemoteException e1) {
                    Logger.e("UcServiceClient", "refreshToken:" + e1.getMessage());
                }
            }
        }
    }

    /**
     * 获取宿主的当前用户信息
     * @return 当前用户，服务未连接或获取失败时返回null
     */
    public static CurrentUser getCurrentUser() {
        CurrentUser currentUser=null;
        // Returns null both when not connected and when the remote call or parsing fails, so
        // callers cannot tell these cases apart.
        if(remoteService !=null){
            try {
                String content = remoteService.getCurrentUserJson();
                currentUser = parseUser(content);
            } catch (RemoteException e) {
                Logger.e("UcServiceClient", "refreshToken:" + e.getMessage());
            }
        }
        return currentUser;
    }

    /**
     * 解析用户信息
     * @param jsonStr 用户信息JSON字符串
     * @return 用户信息，JSON解析失败时返回null
     */
    private static CurrentUser parseUser(String jsonStr) {
        CurrentUser currentUser = null;
        if (jsonStr == null) {
            return null;
        }
        try {
            // Only this constructor can throw JSONException here because the opt getters return
            // defaults; currentUser is still null at that point, so malformed JSON yields null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String uidStr = jsonObject.optString("account_id");
            String accessToken = jsonObject.optString("access_token");
            String expireAt = jsonObject.optString("access_token_expires_at");
            String refreshToken = jsonObject.optString("refresh_token");
            String macKey = jsonObject.optString("mac_key");
            String macAlgorithm = jsonObject.optString("mac_algorithm");
            String currentTime = jsonObject.optString("server_time");
            long loginTime = jsonObject.optLong("login_time");
            currentUser = new CurrentUser();
            // A missing or non-numeric account_id, for example "abc", makes Long.valueOf throw
            // NumberFormatException, and the whole result becomes null even though currentUser was
            // already created.
            long uid = Long.valueOf(uidStr);

            MacToken macToken = new MacToken();
            macToken.setAccessToken(accessToken);
            // Both dates share one try block, so if expireAt fails to parse, currentTime is not
            // set either; the user is still returned with the remaining token fields filled.
            try {
                macToken.setExpireAt(AuthDbSchema.DATE_FORMAT.parse(expireAt));
                macToken.setCurrentTime(AuthDbSchema.DATE_FORMAT.parse(currentTime));
            } catch (ParseException e) {
                Logger.w("UcServiceClient", e.getMessage());
            }

            macToken.setRefreshToken(refreshToken);
            macToken.setMacKey(macKey);
            macToken.setMacAlgorithm(macAlgorithm);
            currentUser.setUserId(uid);
            currentUser.setMacToken(macToken);
            currentUser.setLoginTime(loginTime);
        } catch (JSONException e) {
            Logger.w("UcServiceClient", "getCurrentUser:" + e.getMessage());
        } catch (NumberFormatException e) {
            currentUser = null;
            Logger.w("UcServiceClient", "getCurrentUser:" + e.getMessage());
        }
        return currentUser;
    }

    /**
     * Wraps the caller's optional ServiceConnection so this class can capture the binder in
     * remoteService before it forwards each event.
     */
    private static class ServiceConnectionProxy implements ServiceConnection {
        ServiceConnectionProxy(ServiceConnection delegate) {
            this.delegate = delegate;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        ServiceConnection delegate;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // remoteService is set before forwarding, so the delegate's onServiceConnected can
            // already call refreshToken or getCurrentUser.
            UcServiceClient.remoteService = UcServiceInterface.UcServiceStub.asInterface(service);
            if (this.delegate != null)
                this.delegate.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The delegate is notified while remoteService still holds the old interface; the
            // field is cleared only afterward.
            if (this.delegate != null)
                this.delegate.onServiceDisconnected(name);
            UcServiceClient.remoteService = null;
        }
    }


    /**
     * UcService客户端类
     */
    public static class ServiceHandle {
        /**
         * Returned by connect; it holds the wrapper that keys this connection in boundConnections.
         */
        ServiceHandle(ContextWrapper context) {
            this.context = context;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        ContextWrapper context = null;
    }
}
