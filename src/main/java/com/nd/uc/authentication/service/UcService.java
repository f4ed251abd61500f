/*
 * Android bound service that lets clients, possibly in other processes, refresh the login token
 * and read the current user as JSON. onBind hands out one UcServiceBinder. Its refresh methods
 * queue work on a single background thread and report the outcome through the client's UcCallback,
 * while getCurrentUserJson answers synchronously on the binder thread. toCurrentUserJson flattens
 * the current user and its MacToken into a JSON string, formatting dates with
 * AuthDbSchema.DATE_FORMAT.
 */
package com.nd.uc.authentication.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.uc.authentication.AuthDbSchema;
import com.nd.uc.authentication.AuthManager;
import com.nd.uc.authentication.CurrentUser;
import com.nd.uc.authentication.UcAuthenticationManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class UcService extends Service {

    /**
     * One worker thread means refresh requests run one at a time in the order they arrive, so two
     * refreshes never overlap.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Created once per service instance, so every client bound to it shares the same binder and
     * executor.
     */
    private final IBinder binder = new UcServiceBinder(this);

    public UcService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Shutting down the executor stops it from accepting new tasks but lets queued refreshes
     * finish; a refresh requested after this point would be rejected by the executor.
     */
    @Override
    public void onDestroy() {
        ((ExecutorService) executor).shutdown();
        super.onDestroy();
    }

    public class UcServiceBinder extends UcServiceInterface.UcServiceStub {
        WeakReference<UcService> serviceRef;

        public UcServiceBinder(UcService service) {
            serviceRef = new WeakReference<UcService>(service);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Returns as soon as the task is queued; the client learns the result only through
         * ucCallback.
         */
        @Override
        public void refreshToken(final UcCallback ucCallback) throws RemoteException {
            executor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    try {
                        // A ResourceException from the refresh becomes onFailure; otherwise
                        // success is reported with onSuccess. A RemoteException from the callback,
                        // for example when the client process has died, is only logged.
                        AuthManager.getInstance().refreshToken();

                        try {
                            ucCallback.onSuccess();
                        } catch (RemoteException e) {
                            Logger.e("UcService", "refreshToken, ucCallback.onSuccess():" + e.getMessage());
                        }
                    } catch (ResourceException e) {
                        try {
                            ucCallback.onFailure();
                        } catch (RemoteException e2) {
                            Logger.e("UcService", "refreshToken, ucCallback.onSuccess():" + e2.getMessage());
                        }
                    }
                }
            });
        }

        @Override
        public void forceRefreshToken(final UcCallback ucCallback) throws RemoteException {
            executor.execute(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    try {
                        // Same flow as refreshToken, but calls forceRefreshToken on AuthManager.
                        AuthManager.getInstance().forceRefreshToken();

                        try {
                            ucCallback.onSuccess();
                        } catch (RemoteException e) {
                            Logger.e("UcService", "refreshToken, ucCallback.onSuccess():" + e.getMessage());
                        }
                    } catch (ResourceException e) {
                        try {
                            ucCallback.onFailure();
                        } catch (RemoteException e2) {
                            Logger.e("UcService", "refreshToken, ucCallback.onSuccess():" + e2.getMessage());
                        }
                    }
                }
            });
        }

        /**
         * Runs on the calling binder thread rather than the executor, so it can read the user
         * while a refresh is still in progress.
         */
        @Override
        public String getCurrentUserJson() throws RemoteException {
            UcAuthenticationManager ucAuthenticationManager = UcAuthenticationManager.getInstance();
            return toCurrentUserJson(ucAuthenticationManager.getCurrentUser());
        }
    }

    /**
     * Returns an empty string when currentUser is null. Otherwise it returns a JSON object whose
     * token fields all come from the user's MacToken.
     */
    private static String toCurrentUserJson(CurrentUser currentUser) {
        String strJson = "";
        if (currentUser != null) {
            Date dateExpireAt = currentUser.getMacToken().getExpireAt();
            JSONObject jsonObject = new JSONObject();
            try {
                // The user id is written as a string.
                jsonObject.put("account_id", String.valueOf(currentUser.getUserId()));
                jsonObject.put("access_token", currentUser.getMacToken().getAccessToken());
                jsonObject.put("access_token_expires_at", AuthDbSchema.DATE_FORMAT.format(dateExpireAt));
                jsonObject.put("refresh_token", currentUser.getMacToken().getRefreshToken());
                jsonObject.put("mac_key", currentUser.getMacToken().getMacKey());
                jsonObject.put("mac_algorithm", currentUser.getMacToken().getMacAlgorithm());

                Date dateCurrent = currentUser.getMacToken().getCurrentTime();
                // Without a stored current time, the device clock is used for server_time.
                if (dateCurrent == null) {
                    dateCurrent = new Date();
                    dateCurrent.setTime(System.currentTimeMillis());
                }
                jsonObject.put("server_time", AuthDbSchema.DATE_FORMAT.format(dateCurrent));
                jsonObject.put("login_time", currentUser.getLoginTime());
            } catch (JSONException e) {
                // If a put fails, the keys added before it are still serialized below.
                Logger.w("UcService", "getCurrentUserJson:" + e.getMessage());
            }
            strJson = jsonObject.toString();
        }
        return strJson;
    }
}
