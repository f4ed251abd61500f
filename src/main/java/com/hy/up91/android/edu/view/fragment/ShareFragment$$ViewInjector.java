/*
 * Binds ShareFragment's cancel text, share grid and root layout from its inflated view through
 * ButterKnife, and fails injection if any of the three ids is missing. reset nulls the same three
 * fields, so the two methods must be edited together.
 */
package com.hy.up91.android.edu.view.fragment;

import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class ShareFragment$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.fragment.ShareFragment> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.fragment.ShareFragment target, Object source) {
    target.tvCancle = (TextView) finder.findRequiredView(source, R.id.tv_recommend_share_cancle, "field 'tvCancle'");
    target.gvRecommendShare = (GridView) finder.findRequiredView(source, R.id.gv_recommend_share, "field 'gvRecommendShare'");
    target.mRoot = (LinearLayout) finder.findRequiredView(source, com.nd.up91.p18.R.id.ll_share_root, "field 'mRoot'");
  }

  public void reset(com.hy.up91.android.edu.view.fragment.ShareFragment target) {
    target.tvCancle = null;
    target.gvRecommendShare = null;
    target.mRoot = null;
  }
}
