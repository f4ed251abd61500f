/*
 * Implements the ButterKnife Injector for LiveFragment: inject binds rl_middle_content to
 * mContainer, and reset sets that field back to null.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class LiveFragment$$ViewInjector implements ButterKnife.Injector<LiveFragment> {
    public void inject(ButterKnife.Finder finder, LiveFragment target, Object source) {
        target.mContainer = (RelativeLayout) finder.findRequiredView(source, R.id.rl_middle_content, "field 'mContainer'");
    }

    public void reset(LiveFragment target) {
        target.mContainer = null;
    }
}
