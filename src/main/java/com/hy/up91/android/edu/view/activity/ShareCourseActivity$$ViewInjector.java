/*
 * Binds ShareCourseActivity's two view fields from the inflated view and clears them again. inject
 * looks up each id in the source and fails, naming the field, when the view is absent. reset sets
 * both fields back to null.
 */
package com.hy.up91.android.edu.view.activity;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class ShareCourseActivity$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.activity.ShareCourseActivity> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.activity.ShareCourseActivity target, Object source) {
    target.mIvTab = (ImageView) finder.findRequiredView(source, R.id.iv_share_tab, "field 'mIvTab'");
    target.mRlStep = (RelativeLayout) finder.findRequiredView(source, R.id.rl_step, "field 'mRlStep'");
  }

  public void reset(com.hy.up91.android.edu.view.activity.ShareCourseActivity target) {
    target.mIvTab = null;
    target.mRlStep = null;
  }
}
