package com.nd.hy.android.hermes.assist.view.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.hermes.assist.util.LifecycleHelper;
import com.nd.hy.android.hermes.assist.view.helper.ActivityInjector;
import com.nd.hy.android.hermes.assist.view.helper.ToastUtil;
import com.nd.hy.android.hermes.frame.base.AppContext2;
import com.nd.hy.android.hermes.frame.view.AbsRxHermesActivity;
import com.nd.hy.android.umengtool.agent.UmengAgent;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.message.PushAgent;

public abstract class RxBaseActivity extends AbsRxHermesActivity {

    public RxBaseActivity() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected void onBaseCreate(Bundle savedInstanceState){
        int layoutId = getLayoutId();
        if(layoutId != 0) {
            setContentView(layoutId);
        } else {
            initViews(savedInstanceState);
        }
        ButterKnife.inject(this);
        PushAgent.getInstance(this).onAppStart();
    }


    @Override
    protected void beforeCreate(Bundle savedInstanceState){
        super.beforeCreate(savedInstanceState);
        ActivityInjector.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengAgent.onResume(this);
        CloudAtlasAgent.onResume(this);
        LifecycleHelper.getInstance((Context) this).resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengAgent.onPause(this);
        CloudAtlasAgent.onPause(this);
    }

    protected void initViews(Bundle savedInstanceState){};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        LifecycleHelper.getInstance((Context) this).detach(this);
    }

    protected void navi2Page(Class<?> cls, Bundle bundle, boolean execFinish){
        Navigator navigator = navi().to(cls).withBundle(bundle);
        if(execFinish) {
            navigator.newTask().start();
        } else {
            navigator.start();
        }
    }

    protected Navigator navi(){
        return  new Navigator(this);
    }

    /**
     * 显示一条提示消息
     * @param ctx 显示的消息内容
     */
    protected void showMessage(CharSequence ctx) {
        if(!TextUtils.isEmpty(ctx)){
            ToastUtil.show(ctx);
        }
    }

    /**
     * 显示一条提示消息
     * @param msgRes 需要显示消息的资源id
     */
    protected void showMessage(@StringRes int msgRes) {
        String msg = AppContext2.getString(msgRes);
        showMessage(msg);
    }
    /**
     * Convenience method for using {@link android.app.Activity#findViewById(int)}
     * and casting the result to the generic type.
     *
     * Avoids compiler warnings with repetitive casting.
     *
     * @param id  An integer constant representing id of the view
     * @return  A View of type {@code <E>}
     * @throws ClassCastException  Thrown if the view cannot be cast to the generic
     *                             type. Alert the developer of an input parameter using the wrong
     *                             class type.
     */
    public final <E extends View> E getViewById(int id){
        try{
            return (E) findViewById(id);
        }catch(ClassCastException ex){
            Log.e("RxBaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
