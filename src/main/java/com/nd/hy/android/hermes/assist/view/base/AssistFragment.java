/*
 * Base fragment that inflates its layout from getLayoutId and reports page start and end to
 * MobclickAgent only while the fragment is both resumed and visible to the user. The lifecycle
 * callbacks check the visible hint and setUserVisibleHint checks isResumed, so a pager page gets
 * one start and one end per visible stretch. It also hides its view along with the menu and offers
 * toast, navigation and typed view lookup helpers.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.hermes.assist.view.helper.ToastUtil;
import com.nd.hy.android.hermes.frame.view.HermesFragment;
import com.nd.sdp.imapp.fix.Hack;
import com.umeng.analytics.MobclickAgent;

public abstract class AssistFragment extends HermesFragment {

    public AssistFragment() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: resumed while off-screen in a pager, nothing is tracked here; a later
        // setUserVisibleHint(true) starts the page, setUserVisibleHint(false) ends it, and the
        // following onPause then skips.
        if(getUserVisibleHint()) {
            trackPage(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getUserVisibleHint()) {
            trackPage(false);
        }
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        // Menu visibility doubles as view visibility, using GONE so a hidden fragment takes no
        // layout space; before the view exists only the menu flag changes.
        super.setMenuVisibility(visible);
        if(getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void showMessage(CharSequence ctx) {
        // Also dropped when the fragment is not added to an activity.
        if(!TextUtils.isEmpty(ctx) && isAdded()){
            ToastUtil.show(ctx);
        }
    }

    protected void navi2Page(Class<?> cls){
        navi2Page(cls, null, false);
    }

    protected void navi2Page(Class<?> cls, Bundle bundle, boolean execFinish){
        Activity activity = getActivity();
        if(null != activity) {
            Intent intent = new Intent(activity, cls);
            if(null != bundle) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
            // The host activity is finished only after startActivity, and a detached fragment does
            // nothing at all.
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
            Log.e("AssistFragment", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isResumed()) {
            trackPage(isVisibleToUser);
        }
    }

    protected void trackPage(boolean start) {
        if(start) {
            MobclickAgent.onPageStart(this.getClass().getCanonicalName());
        } else {
            MobclickAgent.onPageEnd(this.getClass().getCanonicalName());
        }
    }
}
