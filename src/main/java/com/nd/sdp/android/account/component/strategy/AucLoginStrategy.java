/*
 * Logs in through AuthApi on RxJava's IO scheduler and reports to the AccountCallback on the main
 * thread. A response either shows that the account was synced to UC, which passes the credentials
 * to an optional SyncCallback, or ends with an error and possibly a captcha URL. A captcha URL
 * sets the synced flag, which CombinedLoginStrategy reads to keep sending submits and retries
 * here. retry fetches a fresh captcha URL; setCallback must run before submitCredentials or retry,
 * since both paths read callback.get().
 */
package com.nd.sdp.android.account.component.strategy;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.auth.api.AuthApi;
import com.nd.hy.android.auth.auth.AuthClient;
import com.nd.hy.android.auth.model.HyAuthResp;
import com.nd.hy.android.hermes.frame.base.AppContextUtil;
import com.nd.sdp.android.account.component.LoginConfig;
import com.nd.sdp.android.account.component.LoginStrategy;

public class AucLoginStrategy extends LoginStrategy{
    private String tag = AucLoginStrategy.class.getSimpleName();

    private LoginConfig config;
    private Context context;

    private AuthClient authClient;
    private AuthApi authApi;
    /**
     * True only after the latest login response carried a captcha URL; each doLogin resets it.
     */
    private boolean synced;
    /**
     * Null when used alone; CombinedLoginStrategy passes itself so that a synced account continues
     * with a UC login.
     */
    private SyncCallback syncCallback;

    public AucLoginStrategy(LoginConfig whisper, Context context, AucLoginStrategy.SyncCallback syncCallback) {
        this.config = whisper;
        this.context = context;
        authClient = new AuthClient(this.context);
        authApi = new AuthApi();
        this.syncCallback = syncCallback;
    }

    public AucLoginStrategy(LoginConfig whisper, Context context) {
        this(whisper, context, null);
    }

    private void doLogin(final String username, final String password, final String verifyCode) {
        // Missing dependencies make the call a silent no-op, with no loading state and no
        // callback.
        if (null == authApi || null == config || null == context) {
            return;
        }

        // Cleared before the request, so isSynced reports false while it is in flight and after
        // any response without a captcha URL.
        synced = false;

        if (callback.get() == null) {
            Log.d(tag, "LoginCallback not set");
            return;
        }
        callback.get().setLoading(true);

        // defer delays the blocking authApi.login call until subscription, so it runs on the IO
        // scheduler; a bare Observable.just would evaluate it on the calling thread.
        rx.Observable.defer(new rx.functions.Func0<rx.Observable<HyAuthResp>>() {
            @Override
            public rx.Observable<HyAuthResp> call() {
                return request();
            }

            public rx.Observable<HyAuthResp> request() {
                return rx.Observable.just(
                        authApi.login(context, username, password,
                                Integer.valueOf(config.getAppId()),
                                config.getAppKey(), verifyCode, authClient.getSessionId(),
                                config.getClientId(), config.getClientVersion()));
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<HyAuthResp>() {
                    @Override
                    public void call(HyAuthResp hyAuthResp) {
                        handleResult(hyAuthResp);
                    }

                    public void handleResult(HyAuthResp hyAuthResp) {
                        String uc = authClient.getUcAccount();
                        String authMsg = hyAuthResp.getMessage();

                        if (callback.get() == null) {
                            Log.d(tag, "LoginCallback not set");
                            return;
                        }

                        // A non-empty UC account on the client together with an empty message
                        // takes the handoff branch: the captcha is hidden, and the account is
                        // cleared so the next response cannot match this branch with a stale
                        // value.
                        if (!TextUtils.isEmpty(uc) && TextUtils.isEmpty(authMsg)) {
                            callback.get().showCaptcha(null);
                            authClient.setUcAccount("");
                            Log.d(tag, "auc登陆成功，账号已同步uc，再次尝试uc登陆");
                            // With a SyncCallback, loading stays on because the follow-up UC login
                            // reports the outcome and ends it.
                            if (syncCallback != null) {
                                syncCallback.onSync(username, password);
                            } else {
                                callback.get().setLoading(false);
                            }
                            return;
                        }

                        // Every other response ends loading here, before the captcha and error are
                        // shown.
                        callback.get().setLoading(false);

                        String identifyUrl = authClient.getIdentifyUrl();
                        // A captcha URL is shown and sets synced, so the next submit or retry
                        // through CombinedLoginStrategy stays on this strategy; without one the
                        // captcha view receives null.
                        if (!TextUtils.isEmpty(identifyUrl)) {
                            callback.get().showCaptcha(identifyUrl);
                            synced = true;
                        } else {
                            callback.get().showCaptcha(null);
                        }

                        //验证码为空时不提示“无效验证码”
                        if (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(authMsg, "无效验证码")) {
                            callback.get().showError(null, authMsg);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        if (callback.get() == null) {
                            Log.d(tag, "LoginCallback not set");
                            return;
                        }
                        // Errors also clear the UC account, so a stale value cannot trigger the
                        // handoff branch on the next response.
                        authClient.setUcAccount("");
                        callback.get().setLoading(false);
                        String msg = throwable.getMessage();
                        callback.get().showError(null, msg);
                    }
                });

    }

    /**
     * The callback must be set and still reachable here, because the first line calls a method on
     * callback.get() directly.
     */
    protected void fetchSession() {
        callback.get().setLoading(true);

        rx.Observable.defer(new rx.functions.Func0<rx.Observable<String>>() {
            @Override
            public rx.Observable<String> call() {
                return request();
            }

            public rx.Observable<String> request() {
                try {
                    // This uses a new AuthApi and the application context instead of the authApi
                    // and context fields that doLogin uses.
                    return rx.Observable.just(new AuthApi().getIdentifyCodeUrl(AppContextUtil.getContext(),
                                    Integer.valueOf(config.getAppId()),
                                    config.getClientId(), null));
                } catch (Exception e) {
                    // Func0.call cannot throw checked exceptions, so wrapping is needed; defer
                    // passes the thrown RuntimeException to the error handler below.
                    throw new RuntimeException(e);
                }
            }
        })
        .subscribeOn(rx.schedulers.Schedulers.io())
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.functions.Action1<String>() {
            @Override
            public void call(String url) {
                handleSession(url);
            }

            public void handleSession(String url) {
                if (callback.get() == null) {
                    Log.d(tag, "LoginCallback not set");
                    return;
                }
                callback.get().setLoading(false);
                // The fetched URL replaces any captcha on screen; synced is left unchanged.
                callback.get().showCaptcha(url);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                if (callback.get() == null) {
                    Log.d(tag, "LoginCallback not set");
                    return;
                }
                callback.get().setLoading(false);
                callback.get().showError(null, throwable.getMessage());
            }
        });
    }

    @Override
    protected void submitCredentials(String username, String password, String verifyCode) {
        doLogin(username, password, verifyCode);
    }

    @Override
    protected void retry() {
        fetchSession();
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * Implemented by CombinedLoginStrategy, which receives the credentials of a login whose
     * account was synced and runs them against UC.
     */
    public interface SyncCallback {
        void onSync(String username, String password);
    }
}
