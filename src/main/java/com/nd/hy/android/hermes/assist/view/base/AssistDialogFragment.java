package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.nd.hy.android.hermes.assist.util.LifecycleHelper;
import com.nd.hy.android.hermes.assist.view.helper.ToastUtil;
import com.nd.hy.android.hermes.frame.view.HermesDialogFragment;
import com.nd.sdp.imapp.fix.Hack;

public abstract class AssistDialogFragment extends HermesDialogFragment {

    public AssistDialogFragment() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected abstract int getLayoutId();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LifecycleHelper.getInstance(getActivity()).attach(view, getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleHelper.getInstance(getActivity()).resume(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LifecycleHelper.getInstance(getActivity()).detach(getView());
    }

    protected void showMessage(CharSequence ctx) {
        if(!TextUtils.isEmpty(ctx)){
            ToastUtil.show(ctx);
        }
    }

    protected void navi2Page(Class<?> cls, Bundle bundle, boolean execFinish){
        Activity activity = getActivity();
        if(null != activity) {
            Intent intent = new Intent(activity, cls);
            if(null != bundle) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            if(execFinish) {
                activity.finish();
            }
        }
    }

    /**
     * Convenience method for using {@link android.view.View#findViewById(int)}
     * and casting the result to the generic type.
     *
     * Avoids compiler warnings with repetitive casting.
     *
     * @param id  An integer constant representing id of the view
     * @throws ClassCastException  Thrown if the view cannot be cast to the generic
     *                             type. Alert the developer of an input parameter using the wrong
     *                             class type.
     */
    public final <E extends View> E getViewById(int id){
        try{
            return (E) getView().findViewById(id);
        }catch(ClassCastException ex){
            Log.e("BaseFragment", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }
}
