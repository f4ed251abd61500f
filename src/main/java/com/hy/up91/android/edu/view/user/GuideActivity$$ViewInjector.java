/*
 * Looks up the guide screen's root layout and network-test text by resource id in a given source,
 * assigns them to GuideActivity fields, and clears them again on reset.
 */
package com.hy.up91.android.edu.view.user;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class GuideActivity$$ViewInjector implements ButterKnife.Injector<GuideActivity> {
    public void inject(ButterKnife.Finder finder, final GuideActivity target, Object source) {
        target.rootLayout = (RelativeLayout) finder.findRequiredView(source, R.id.rl_splash_root, "field 'testNetView'");
        target.testNetView = (TextView) finder.findRequiredView(source, R.id.tv_test_net, "field 'testNetView'");
    }

    /**
     * Nulls both fields so the activity holds no view references; inject must run again before
     * they are used.
     */
    public void reset(GuideActivity target) {
        target.rootLayout = null;
        target.testNetView = null;
    }
}
