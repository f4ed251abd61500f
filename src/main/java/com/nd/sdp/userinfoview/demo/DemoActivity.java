/*
 * Shows the signed-in user's group user-info view inside a bare FrameLayout. The template comes
 * from the intent extra component, or A03 when the extra is absent. The view is created through
 * the group Dagger component's manager.
 */
package com.nd.sdp.userinfoview.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IUserInfoGroupView;
import com.nd.sdp.userinfoview.group.di.UserInfoGroupDagger;
import com.nd.smartcan.accountclient.UCManager;

/**
 * Page "userview" of the user-info component: the signed-in user's group user-info view
 * (template given by extra "component", default "A03").
 */
public class DemoActivity extends Activity {

    public DemoActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String component = getIntent().getStringExtra("component");
        FrameLayout root = new FrameLayout(this);
        // The available width passed in is the full display width in pixels, for example 1080 on a
        // 1080-pixel-wide screen. The two null arguments are passed as they are.
        IUserInfoGroupView view = UserInfoGroupDagger.instance.getUserInfoGroupCmp().manager().getGroupView(this,
                component == null ? "A03" : component, UCManager.getInstance().getCurrentUserId(), null,
                getResources().getDisplayMetrics().widthPixels, null);
        // The returned view is added to the root before the root becomes the content view.
        root.addView(view.getView());
        setContentView(root);
    }
}
