package com.hy.up91.android.edu.view.user;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class GuideActivity$$ViewInjector {
    /**
     * Both ids must exist in the inflated layout, otherwise findRequiredView fails and names the
     * field.
     */
    public static void inject(ButterKnife.Finder finder, final GuideActivity target, Object source) {
        target.rlSplashRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_splash_root, "field 'rlSplashRoot'");
        target.tvPingNet = (TextView) finder.findRequiredView(source, R.id.tv_test_net, "field 'tvPingNet'");
    }

    /**
     * Drops both view references so they are not kept after teardown.
     */
    public static void reset(GuideActivity target) {
        target.rlSplashRoot = null;
        target.tvPingNet = null;
    }
}
