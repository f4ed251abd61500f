/*
 * Logs in through UCManager with itself as the LoginCallback and turns UC failure codes into
 * captcha, AUC fallback, session refresh or error steps for the AccountCallback. A captcha session
 * is requested at construction and again when UC asks for a captcha without one or reports it
 * expired; the last credentials are stored so a refreshed session can resubmit them. With a
 * FallbackCallback, a wrong password is handed to the AUC side once, and fromFallback stops a
 * repeated failure from going back.
 */
package com.nd.sdp.android.account.component.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.nd.sdp.android.account.component.AccountCallback;
import com.nd.sdp.android.account.component.LoginStrategy;
import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.LoginCallback;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.model.SessionResult;
import com.nd.smartcan.core.restful.ResourceException;

public class UcLoginStrategy extends LoginStrategy implements LoginCallback {
    private String TAG = "UCLoginService";
    private String appKey;
    /**
     * Null until the background fetch returns and null again after a failed fetch; while null,
     * logins carry no captcha data.
     */
    private SessionResult session;
    /**
     * Captcha image URL for the current session; fetchSession clears it because it belongs to the
     * session being replaced.
     */
    private String identifyCode;
    private FallbackCallback aucFallback;
    /**
     * The last submitted credentials, kept so a refreshed session and the AUC fallback can reuse
     * them.
     */
    private String account;
    private String password;
    private String verifyCode;
    /**
     * True when the current attempt came from an AUC sync; it blocks another fallback and is
     * reused by submitCredentials until the plain error branch resets it.
     */
    private boolean fromFallback;

    public UcLoginStrategy(String appKey, FallbackCallback aucFallback) {
        this.appKey = appKey;
        this.aucFallback = aucFallback;
        // The session is requested without a resubmit, so one may already exist when the first
        // submit arrives; this path does not touch the callback.
        fetchSession(false);
    }

    public UcLoginStrategy(String appKey) {
        this(appKey, null);
    }

    @Override
    protected void submitCredentials(String username, String password, String verifyCode) {
        // Passes the stored fromFallback rather than false, so a resubmission after a session
        // refresh keeps the fallback guard.
        loginUc(username, password, verifyCode, fromFallback);
    }

    protected void loginUc(String username, String password, String verifyCode, boolean fromFallback){

        // Returning here stores nothing, so a later session refresh would resubmit the previous
        // credentials.
        if (callback.get() == null) {
            Log.d(TAG, "LoginCallback not set");
            return;
        }

        this.account = username;
        this.password = password;
        this.verifyCode = verifyCode;
        this.fromFallback = fromFallback;

        callback.get().setLoading(true);

        //session为空或者验证码功能未启用时，不带验证码登陆
        if (session == null || !enabled) {
            UCManager.getInstance().login(username, password, appKey, this);
            return;
        }

        // The captcha variant sends the session id and key with the entered code; verifyCode can
        // be null, e.g. on a resubmit before any captcha was shown.
        UCManager.getInstance().login(username, password, null, appKey, session.getSessionId(), session.getSessionKey(), verifyCode, this);
    }

    @Override
    public void setCallback(AccountCallback callback) {
        super.setCallback(callback);
        //开启验证码输入
        enabled = true;
    }

    @Override
    protected void retry() {
        if (callback.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        }
        // With no code entered and a session present, a new captcha URL is fetched; otherwise the
        // cached URL, possibly null, is shown again.
        if (TextUtils.isEmpty(verifyCode) && session != null) {
            fetchIdentifyCode(session.getSessionId());
        }else {
            callback.get().showCaptcha(identifyCode);
        }
    }

    @Override
    public void onSuccess(CurrentUser currentUser) {
        if (callback.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        }
        // Success ends loading and hides any captcha before the success callback runs.
        callback.get().setLoading(false);
        callback.get().showCaptcha(null);
        callback.get().onLoginSuccess();

    }

    @Override
    public void onCanceled() {
        if (callback.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        }
        callback.get().setLoading(false);
    }

    @Override
    public void onFailed(AccountException exception) {
        if (callback.get() == null) {
            Log.d(TAG, "LoginCallback is null");
            return;
        }

        // Codes are compared as strings; anything the branches below do not match, including a
        // wrong password once fromFallback is set, is reported as an error.
        String errorCode = exception.getCode().getCode();
        //需要验证码或验证码无效时，显示验证码
        if (TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_REQUIRED") ||
                TextUtils.equals(errorCode, "UC/IDENTIFY_CODE_INVALID")) {
            Log.d(TAG, "uc登陆，需要验证码");
            // Without a session, one is fetched and the login resubmitted; with a session but no
            // cached URL, the URL is fetched and loading ends when it arrives; otherwise the
            // cached URL is shown again.
            if (session == null) {
                fetchSession(true);
            } else if (TextUtils.isEmpty(identifyCode)) {
                fetchIdentifyCode(session.getSessionId());
            } else {
                callback.get().showCaptcha(identifyCode);
            }

        } else if (aucFallback != null && TextUtils.equals(errorCode, "UC/PASSWORD_NOT_CORRECT")
                && !fromFallback){
            // Example: a wrong password on the first UC attempt calls fallbackToAuc; if AUC then
            // reports the account synced, onSync reruns UC with fromFallback true, so a second
            // wrong password reaches the error branch.
            Log.d(TAG, "uc密码不正确，尝试auc登陆");
            aucFallback.fallbackToAuc(account, password);
        } else if (TextUtils.equals(errorCode, "UC/SESSION_EXPIRED")) {
            //session过期，重新获取后再登陆
            fetchSession(true);
        }else {
            // Resetting here lets the next manual submit fall back to AUC again.
            fromFallback = false;

            callback.get().showCaptcha(null);
            callback.get().setLoading(false);
            //不是验证码相关的错误
            String errorMsg = exception.getErrorMessage();
            callback.get().showError(errorCode, errorMsg);
        }
    }

    private void fetchIdentifyCode(final String sessionId) {
        rx.Observable.defer(new rx.functions.Func0<rx.Observable<String>>() {
            @Override
            public rx.Observable<String> call() {
                return request();
            }

            public rx.Observable<String> request() {
                // Run inside defer so the UCManager call happens on the IO scheduler, not on the
                // caller's thread.
                return rx.Observable.just(UCManager.getInstance().getIdentifyCodeUri(sessionId));
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String url) {
                handleIdentifyCode(url);
            }

            public void handleIdentifyCode(String url) {
                // Stored before the callback check, so retry can still show the URL if the UI
                // callback was collected in the meantime.
                identifyCode = url;
                if (callback.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                callback.get().setLoading(false);
                callback.get().showCaptcha(url);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                if (callback.get() == null) {
                    Log.d(TAG, "LoginCallback is null");
                    return;
                }
                callback.get().setLoading(false);
                callback.get().showError(null, throwable.getMessage());
            }
        });
    }

    private void fetchSession(final boolean retryLogin) {
        // Cleared first because the old captcha URL belongs to the session being replaced; the
        // captcha branch of onFailed then fetches a new one.
        identifyCode = null;
        rx.Observable.defer(new rx.functions.Func0<rx.Observable<SessionResult>>() {
            @Override
            public rx.Observable<SessionResult> call() {
                return request();
            }

            public rx.Observable<SessionResult> request() {
                rx.Observable<SessionResult> observable;
                try {
                    // A ResourceException becomes a null session, so a failed fetch reaches
                    // handleSession like a successful one.
                    observable = rx.Observable.just(UCManager.getInstance().getSession(1));
                } catch (ResourceException e) {
                    e.printStackTrace();
                    observable = rx.Observable.just((SessionResult) null);
                }
                return observable;
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<SessionResult>() {
            @Override
            public void call(SessionResult sessionResult) {
                handleSession(sessionResult);
            }

            public void handleSession(SessionResult sessionResult) {
                // A null result replaces any earlier session, so later logins carry no captcha
                // data until another fetch succeeds.
                session = sessionResult;
                if (session != null) {
                    Log.d(TAG, "登陆错误 ：" + session.getOpCount() + "次");

                    // Only refreshes started by a failure resubmit the stored credentials; the
                    // constructor's fetch just stores the session.
                    if (retryLogin) {
                        submitCredentials(account, password, verifyCode);
                    }
                } else if (retryLogin && callback.get() != null) {
                    // A failed refresh during a login ends loading without showing an error.
                    callback.get().setLoading(false);
                }
            }
        });
    }

    /**
     * Implemented by CombinedLoginStrategy to run an AUC login with the credentials UC rejected.
     */
    public interface FallbackCallback {
        void fallbackToAuc(String username, String password);
    }
}
