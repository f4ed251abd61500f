/*
 * Binds the five views of a paper row holder from the row view: the in-progress icon, title, join
 * count, score and the clickable root. reset nulls all five. inject fails with the quoted field
 * name if any id is absent from the layout.
 */
package com.hy.up91.android.edu.view.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.nd.up91.p18.R;

public class PaperListAdapter$ViewHolder$$ViewInjector implements ButterKnife.Injector<com.hy.up91.android.edu.view.adapter.PaperListAdapter.ViewHolder> {
  public void inject(ButterKnife.Finder finder, final com.hy.up91.android.edu.view.adapter.PaperListAdapter.ViewHolder target, Object source) {
    target.ivPaperDoing = (ImageView) finder.findRequiredView(source, R.id.iv_paper_doing, "field 'ivPaperDoing'");
    target.title = (TextView) finder.findRequiredView(source, R.id.tv_paper_title, "field 'title'");
    target.tvJoinCount = (TextView) finder.findRequiredView(source, R.id.tv_paper_join_count, "field 'tvJoinCount'");
    target.tvPaperScore = (TextView) finder.findRequiredView(source, R.id.tv_paper_score, "field 'tvPaperScore'");
    target.rlRoot = (RelativeLayout) finder.findRequiredView(source, R.id.rl_paper_item_root, "field 'rlRoot'");
  }

  public void reset(com.hy.up91.android.edu.view.adapter.PaperListAdapter.ViewHolder target) {
    target.ivPaperDoing = null;
    target.title = null;
    target.tvJoinCount = null;
    target.tvPaperScore = null;
    target.rlRoot = null;
  }
}
