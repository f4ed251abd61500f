/*
 * Activity that hosts one fragment under the tag from getFragmentTag, reusing an existing one
 * after recreation. Its onBaseCreate replaces the parent's, so no layout from getLayoutId is set
 * and view injection is not run; ContainerInjector supplies the container.
 */
package com.nd.hy.android.hermes.assist.view.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.nd.hy.android.hermes.assist.view.helper.ContainerInjector;
import com.nd.sdp.imapp.fix.Hack;

public abstract class AssistSingleFragmentActivity<F extends Fragment> extends AssistActivity {

    protected Fragment fragment;

    public AssistSingleFragmentActivity() {
        // Never runs; only references the Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onPreInject(){
        super.onPreInject();
        ContainerInjector.inject(this);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState){
        onPreInject();
        // Looking up by tag first keeps a restored fragment instead of creating a second one.
        fragment = getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        if (fragment == null) {
            fragment = onCreateFragment();
        }
        ContainerInjector.inject(this, fragment, getFragmentTag());
    }

    protected String getFragmentTag(){
        return "_main";
    }

    protected abstract F onCreateFragment();
}
