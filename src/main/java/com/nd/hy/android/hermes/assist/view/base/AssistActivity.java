/*
 * Base activity for the assist screens that ties injection, analytics, push start-up and
 * login-token upkeep to the activity callbacks. Creation runs ActivityInjector in beforeCreate,
 * then onBaseCreate sets the layout from getLayoutId, calls the onPreInject hook, injects views
 * and attaches LifecycleHelper. Each resume reports to the analytics agents and, for a logged-in
 * user outside the excluded screens, refreshes the token in an AsyncTaskBase. A failed refresh and
 * the "UC/AUTH_INVALID_TOKEN" event both end in tokenInvalid, which forces logout at most once per
 * 3-second window per activity.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.github.johnpersano.supertoasts.SuperToast;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.util.AsyncTaskBase;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.util.LifecycleHelper;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.helper.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.view.HermesActivity;
import com.nd.hy.android.umengtool.agent.UmengAgent;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;
import com.umeng.message.PushAgent;

public abstract class AssistActivity extends HermesActivity {
    /**
     * Time of the last forced logout in epoch millis; 0 means none yet, so the first tokenInvalid
     * passes the 3000 ms check.
     */
    private long mLastTokenInvalidTime = 0;
    private long mCreatTime = 0;

    public AssistActivity() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Layout handed to setContentView in onBaseCreate; a subclass that replaces onBaseCreate may
     * ignore it.
     */
    protected abstract int getLayoutId();

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);
        ActivityInjector.inject(this);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        // The content view must be set before ButterKnife.inject below, which looks up the bound
        // views in it; onPreInject runs in between so subclasses can prepare before injection.
        onPreInject();
        ButterKnife.inject(this);
        // Paired with resume in onResume and detach in onDestroy.
        LifecycleHelper.getInstance(this).attach(this);
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

    }

    /**
     * Hook run just before view injection; overrides should call super to keep the creation time.
     */
    public void onPreInject(){
        mCreatTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAgent.onResume(this);
        CloudAtlasAgent.onResume(this);
        LifecycleHelper.getInstance(this).resume(this);
        Intent startIntent = getIntent();
        // Refresh is skipped when the started component's class name contains the user-screen
        // package or "AdvertisementActivity", or when no user is logged in; e.g. a logged-in user
        // on an AdvertisementActivity never triggers it.
        if (!startIntent.getComponent().getClassName().contains("com.hy.up91.android.edu.view.user")
                && !startIntent.getComponent().getClassName().contains("AdvertisementActivity")
                && AssistModule.INSTANCE.getUserState().isLogin()) {
            refreshToken();
        }
    }

    /**
     * Asks UCManager for a new token in an AsyncTaskBase: call() returns the refresh result,
     * onSuccess passes it to handleResult, which calls tokenInvalid on false and only logs on
     * true. Each qualifying resume starts a new task.
     */
    public void refreshToken() {

        new AsyncTaskBase<Boolean>() {
            {
                // Never runs; only references the Hack class
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            protected void onSuccess(Boolean aBoolean) throws Exception {
                handleResult(aBoolean);
            }

            @Override
            public Boolean call() throws Exception {
                return doRefresh();
            }

            public Boolean doRefresh() throws Exception {
                return UCManager.getInstance().refreshToken();
            }

            protected void handleResult(Boolean isSuccess) throws Exception {
                super.onSuccess(isSuccess);
                if (!isSuccess) {
                    tokenInvalid();
                } else {
                    Log.d("SafeAsyncTask", "token refresh success");
                }
            }

        }.execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
        CloudAtlasAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LifecycleHelper.getInstance(this).detach(this);
    }

    protected void navi2Page(Class<?> cls) {
        navi().to(cls).start();
    }

    protected void navi2Page(Class<?> cls, Bundle bundle, boolean execFinish) {
        Navigator navigator = navi().to(cls).withBundle(bundle);
        if (execFinish) {
            // With execFinish true the Navigator is switched to newTask() before starting, rather
            // than this activity being finished directly.
            navigator.newTask().start();
        } else {
            navigator.start();
        }
    }

    protected Navigator navi() {
        return new Navigator(this);
    }

    /**
     * 显示一条提示消息
     *
     * @param ctx 显示的消息内容
     */
    protected void showMessage(CharSequence ctx) {
        if (!TextUtils.isEmpty(ctx)) {
            ToastUtil.show(ctx);
        }
    }

    /**
     * 显示一条提示消息
     *
     * @param msgRes 需要显示消息的资源id
     */
    protected void showMessage(@StringRes int msgRes) {
        String msg = AppContext.getString(msgRes);
        showMessage(msg);
    }

    /**
     * 显示一条操作消息
     *
     * @param ctx 操作成功消息
     */
    protected void showMessageHold(CharSequence ctx) {
        // Unlike showMessage, this has no empty-text check and shows a MEDIUM-duration SuperToast
        // on the application context.
        SuperToast.create(AppContext.getContext(), ctx, SuperToast.Duration.MEDIUM).show();
    }

    @ReceiveEvents(name = "UC/AUTH_INVALID_TOKEN")
    public void tokenInvalid() {
        // Clears any sticky copy of this event before handling it.
        EventBus.clearStickyEvents("UC/AUTH_INVALID_TOKEN");

        // Example: with the last logout at t=10000 ms, a call at 12000 is ignored (2000 < 3000)
        // and one at 13000 logs out again.
        if(System.currentTimeMillis() - mLastTokenInvalidTime >= 3000L){
            UCManager.getInstance().logoutForce();
            mLastTokenInvalidTime = System.currentTimeMillis();
            showMessage(R.string.access_token_timeout);
            AssistModule.INSTANCE.getUserState().gotoLogin(this);
        }
    }

    /**
     * Convenience method for using {@link android.app.Activity#findViewById(int)}
     * and casting the result to the generic type.
     * <p/>
     * Avoids compiler warnings with repetitive casting.
     *
     * @param id An integer constant representing id of the view
     * @return A View of type {@code <E>}
     * @throws ClassCastException Thrown if the view cannot be cast to the generic
     *                            type. Alert the developer of an input parameter using the wrong
     *                            class type.
     */
    public final <E extends View> E getViewById(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("AssistActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
